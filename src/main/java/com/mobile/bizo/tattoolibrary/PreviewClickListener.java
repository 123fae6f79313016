/*
 * Handles a tap on the share dialog's preview by sending a view intent for the dialog's photo file
 * with an image MIME type. It starts the activity only when some app can take the intent, and
 * otherwise shows a short toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.common.ShareHelper;

/**
 * Opens the picture of the share dialog in an image viewer.
 */
final class PreviewClickListener implements View.OnClickListener {
	private ShareDialogFragment dialog;

	PreviewClickListener(ShareDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(Uri.fromFile(dialog.photoFile), "image/*");
		// Checking first avoids the ActivityNotFoundException startActivity throws when no app can
		// view images.
		if (ShareHelper.canResolveActivity(dialog.getActivity(), viewIntent)) {
			dialog.startActivity(viewIntent);
		} else {
			Toast.makeText(dialog.getActivity(), R.string.no_image_viewer, Toast.LENGTH_SHORT).show();
		}
	}
}
