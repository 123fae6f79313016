/*
 * Supplies an AppLovin interstitial ad manager whose ads count as disabled whenever AdController
 * reports the activity's application context as ad-free.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

final class AdFreeCheckingAdManager extends AppLovinInterstitialAdManager {
	private MainActivity activity;

	AdFreeCheckingAdManager(MainActivity mainActivity, Activity adActivity) {
		super(adActivity);
		activity = mainActivity;
	}

	@Override
	protected final boolean areAdsEnabled() {
		return !AdController.isAdFree(activity.getApplicationContext());
	}
}
