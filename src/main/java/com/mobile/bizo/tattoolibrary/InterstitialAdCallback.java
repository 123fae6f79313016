/*
 * Listens to a Facebook interstitial ad and drives the activity's ad lifecycle: a dismissed ad
 * makes the activity load the next one, an error tears the ad down, and load, click and display
 * events do nothing.
 */
package com.mobile.bizo.tattoolibrary;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialAdCallback implements InterstitialAdListener {
	private MainActivity activity;

	InterstitialAdCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onAdLoaded(Ad ad) {
	}

	@Override
	public final void onAdClicked(Ad ad) {
	}

	@Override
	public final void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public final void onInterstitialDismissed(Ad ad) {
		activity.loadInterstitialAd();
	}

	@Override
	public final void onError(Ad ad, AdError adError) {
		activity.destroyInterstitialAd();
	}
}
