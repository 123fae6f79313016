/*
 * Shows the picture file given in the "photoFile" argument, decoded at about screen size. If the
 * file cannot be decoded, onPhotoRetry is posted to the listener instead of showing a picture.
 * Share and delete clicks pass the file to the listener, which is the hosting activity cast in
 * onAttach, so the host must implement ResultListener.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved picture (argument "photoFile") with share and delete buttons; the activity is the ResultListener.
 */
public final class EditorFragment extends Fragment implements View.OnClickListener {
	private ResultListener listener;
	private File photoFile;
	private Bitmap bitmap;
	private View shareButton;
	private View deleteButton;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement ResultListener.
		listener = (ResultListener) activity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_editor, container, false);
		shareButton = root.findViewById(R.id.editor_share);
		deleteButton = root.findViewById(R.id.editor_delete);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		photoFile = (File) getArguments().getSerializable("photoFile");
		bitmap = decodePhoto(photoFile);
		if (bitmap != null) {
			((ImageView) root.findViewById(R.id.editor_photo)).setImageBitmap(bitmap);
		} else {
			// Not during the fragment transaction: the listener pops this fragment
			root.post(new Runnable() {
				@Override
				public void run() {
					listener.onPhotoRetry();
				}
			});
		}
		return root;
	}

	/**
	 * Decodes the picture at about the size of the screen.
	 */
	private Bitmap decodePhoto(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// A missing or unreadable file leaves the sizes non-positive, which leads to the retry
		// path.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
		options.inSampleSize = 1;
		// With a 1080×1920 screen, maxSize is 1920; for a 4000×3000 photo, 4000/2 ≥ 1920 raises
		// the sample size to 2, then 4000/4 < 1920 stops, so the decoded size is 2000×1500.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// This decode can still return null, which also takes the retry path in onCreateView.
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public final void onClick(View v) {
		// Buttons are matched by identity against the views stored in onCreateView.
		if (v == shareButton) {
			listener.onShareRequested(this, photoFile);
		} else if (v == deleteButton) {
			listener.onGalleryPhotoDeleted(photoFile);
		}
	}
}
