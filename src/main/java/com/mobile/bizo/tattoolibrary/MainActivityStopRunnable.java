/*
 * A Runnable that, when run, hides the activity's drawer menu and then its options panel.
 */
package com.mobile.bizo.tattoolibrary;

final class MainActivityStopRunnable implements Runnable {
	private MainActivity activity;
	
	MainActivityStopRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.drawerMenu.hide();
		this.activity.optionsPanel.hide();
	}
}
