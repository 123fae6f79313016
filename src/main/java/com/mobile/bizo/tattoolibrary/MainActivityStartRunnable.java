/*
 * A Runnable that, when run, shows the activity's drawer menu and then its options panel.
 */
package com.mobile.bizo.tattoolibrary;

final class MainActivityStartRunnable implements Runnable {
	private MainActivity activity;
	
	MainActivityStartRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.drawerMenu.show();
		this.activity.optionsPanel.show();
	}
}
