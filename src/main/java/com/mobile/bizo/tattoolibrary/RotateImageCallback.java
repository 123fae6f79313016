/*
 * Handles a finished rotate task. On success the result data, read as a Bitmap, replaces the
 * bitmap held in the shared static MainActivity.bitmapInfo, and the old and new bitmaps are logged
 * first. Either way the optional BooleanCallback then receives the success flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class RotateImageCallback implements TaskCompletionListener {
	private final BooleanCallback callback;
	private MainActivity activity;

	RotateImageCallback(MainActivity mainActivity, BooleanCallback callback) {
		activity = mainActivity;
		this.callback = callback;
	}

	@Override
	public final void onTaskResult(LoaderCallback loaderCallback, ResultHolder result) {
		boolean success = result.isSuccess();
		activity.getLogger().log("onTaskComplete RotateImageTask isSuccessful=" + success);
		if (success) {
			Bitmap newBitmap = (Bitmap) result.getData();
			activity.getLogger().log("onTaskComplete RotateImageTask, oldBitmap=" + MainActivity.bitmapInfo.getBitmap() + ", newBitmap=" + newBitmap);

			MainActivity.bitmapInfo.setBitmap(newBitmap);
		}

		if (callback != null)
			callback.onResult(success);
	}
}
