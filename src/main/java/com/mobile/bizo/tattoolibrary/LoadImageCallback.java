/*
 * Logs whether an image load succeeded and passes the task, its result and the BitmapSource given
 * at construction to the activity's error handler or its completion handler.
 */
package com.mobile.bizo.tattoolibrary;

final class LoadImageCallback implements TaskCompletionListener {
	private final BitmapSource loader;
	private MainActivity activity;

	LoadImageCallback(MainActivity mainActivity, BitmapSource bitmapProducer) {
		activity = mainActivity;
		loader = bitmapProducer;
	}

	@Override
	public final void onTaskResult(LoaderCallback loaderCallback, ResultHolder result) {
		activity.getLogger().log("onTaskComplete LoadImageTask isSuccessful=" + result.isSuccess());
		if (!result.isSuccess()) {
			activity.onLoadImageError(loaderCallback, result, loader);
		} else {
			activity.onLoadImageComplete(loaderCallback, result, loader);
		}
	}
}
