/*
 * Handles a dialog click by pointing the activity's photo Uri at the path saved under
 * "wrongPhotoPath", closing the dialog, then loading that pending photo.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;

final class RestoreWrongPhotoClick implements View.OnClickListener {
	private final Dialog dialog;
	private final Bundle savedState;
	private MainActivity activity;

	RestoreWrongPhotoClick(MainActivity mainActivity, Bundle state, Dialog layout) {
		activity = mainActivity;
		savedState = state;
		dialog = layout;
	}

	@Override
	public final void onClick(View view) {
		String path = savedState.getString("wrongPhotoPath");
		// A missing key becomes an empty path rather than null, since File rejects a null path, so
		// a Uri is still built.
		activity.photoUri = Uri.fromFile(new File(path == null ? "" : path));

		dialog.dismiss();
		activity.loadPendingPhoto();
	}
}
