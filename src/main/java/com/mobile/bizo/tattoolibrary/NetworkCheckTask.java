package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

final class NetworkCheckTask extends InterstitialAdManager2 {
	private MainActivity activity;

	NetworkCheckTask(MainActivity mainActivity, Activity activity1) {
		super(activity1);
		activity = mainActivity;
	}

	@Override
	protected final boolean areAdsEnabled() {
		return !AdController.isAdFree(activity.getApplicationContext());
	}
}
