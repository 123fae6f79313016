package com.mobile.bizo.tattoolibrary;

/**
 * Triggers the activity's exit effect when run, but only if a FragmentAction was supplied; with a
 * null action it does nothing.
 */
final class OptionalActionRunnable implements Runnable {
	private final FragmentAction action;
	private MainActivity activity;

	OptionalActionRunnable(MainActivity mainActivity, FragmentAction action) {
		activity = mainActivity;
		this.action = action;
	}

	@Override
	public final void run() {
		if (action != null)
			activity.exitEffect();
	}
}
