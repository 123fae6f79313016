/*
 * Logs the tattoo task outcome and on success passes the result data, cast to Picture, to the
 * listener's onTattooLoaded, or calls its onTattooLoadFailed.
 */
package com.mobile.bizo.tattoolibrary;

final class TattooTaskCallback implements TaskCompletionListener {
	private final OptionSelectionListener editor;
	private final Picture image;
	private MainActivity activity;

	TattooTaskCallback(MainActivity mainActivity, OptionSelectionListener onTaskStartedCallback, Picture input) {
		activity = mainActivity;
		editor = onTaskStartedCallback;
		image = input;
	}

	@Override
	public final void onTaskResult(LoaderCallback loaderCallback, ResultHolder result) {
		activity.getLogger().log("onTaskComplete TattooImageTask isSuccessful=" + result.isSuccess());
		if (result.isSuccess()) {
			editor.onTattooLoaded((Picture) result.getData());
		} else {
			editor.onTattooLoadFailed();
		}
	}
}
