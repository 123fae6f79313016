/*
 * Pops the top back-stack entry immediately, but only when the activity's current fragment is an
 * EditorFragment; on any other screen running it does nothing.
 */
package com.mobile.bizo.tattoolibrary;

final class PopFragmentRunnable implements Runnable {
	private MainActivity activity;

	PopFragmentRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		if (activity.getCurrentFragment() instanceof EditorFragment) {
			activity.getSupportFragmentManager().popBackStackImmediate();
		}
	}
}
