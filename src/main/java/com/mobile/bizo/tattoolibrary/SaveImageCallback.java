/*
 * Handles a finished save task. On success the saved location and bitmap go to the share dialog
 * when sharing was asked for; otherwise the bitmap is recycled. On failure the stack traces of the
 * error and of its cause are attached to an ACRA report, which is sent silently. The optional
 * BooleanCallback always receives the success flag last.
 */
package com.mobile.bizo.tattoolibrary;

import org.acra.ACRA;

final class SaveImageCallback implements TaskCompletionListener {
	private final BooleanCallback callback;
	private final boolean share;
	private MainActivity activity;

	SaveImageCallback(MainActivity mainActivity, boolean share, BooleanCallback callback) {
		activity = mainActivity;
		this.share = share;
		this.callback = callback;
	}

	@Override
	public final void onTaskResult(LoaderCallback loaderCallback, ResultHolder result) {
		boolean success = result.isSuccess();
		activity.getLogger().log("onTaskComplete SaveImageTask isSuccessful=" + success);
		if (result.isSuccess()) {
			SaveResult saveResult = (SaveResult) result.getData();

			MainActivity.doNothing();

			// When sharing, the bitmap is passed on to the share dialog and is not recycled here.
			if (share)
				activity.showShareDialog(saveResult.location, saveResult.bitmap, true);
			else if (saveResult.bitmap != null)
				saveResult.bitmap.recycle();
		} else {
			Throwable throwable = null;
			// The failure data may be something other than a Throwable; then throwable stays null
			// and null is passed to the stack trace and report calls.
			if (result.getData() instanceof Throwable) {
				throwable = (Throwable) result.getData();
			}

			ACRA.getErrorReporter().putCustomData("saveException", MainActivity.getStackTraceString(activity, throwable));
			if (throwable != null && throwable.getCause() != null)
				ACRA.getErrorReporter().putCustomData("saveExceptionCause", MainActivity.getStackTraceString(activity, throwable.getCause()));

			ACRA.getErrorReporter().handleSilentException(throwable);
		}

		if (callback != null)
			callback.onResult(success);
	}
}
