/*
 * Shows a two-item chooser and forwards the tapped item to the hosting activity, which it casts to
 * PhotoSourceListener. The dialog passes itself so the listener can act on it.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks where the photo comes from: the gallery or the camera. The activity is the PhotoSourceListener.
 */
public final class PhotoSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] sources = new String[] { getString(R.string.photo_source_gallery), getString(R.string.photo_source_camera) };
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.photo_source_title).setItems(sources, this).create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The cast throws ClassCastException if the hosting activity does not implement
		// PhotoSourceListener.
		PhotoSourceListener listener = (PhotoSourceListener) getActivity();
		// which is the index into sources: 0 is the gallery, any other index the camera.
		if (which == 0) {
			listener.pickFromGallery(this);
		} else {
			listener.captureFromCamera(this);
		}
	}
}
