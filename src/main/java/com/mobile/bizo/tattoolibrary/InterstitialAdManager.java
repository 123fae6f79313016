/*
 * Loads one Facebook interstitial at a time and shows it on request. The loading flag stops
 * overlapping loads and is cleared by InterstitialAdEventListener, which also relays events to the
 * callback passed to the last show attempt on a ready ad.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

public class InterstitialAdManager implements AbstractAdManager{
	private String placementId;
	private Context context;
	AdCallback callback;
	boolean loading;
	private InterstitialAd interstitialAd;

	public InterstitialAdManager(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;

		loadAd();
	}

	/**
	 * Destroys the previous ad object, then replaces it with a fresh one that carries a new
	 * listener.
	 */
	protected final synchronized void loadAd() {
		if (!this.loading) {
			loading = true;
			if (interstitialAd != null) {
				interstitialAd.destroy();
			}

			interstitialAd = new InterstitialAd(context, placementId);
			interstitialAd.setAdListener(new InterstitialAdEventListener(this));
			interstitialAd.loadAd();
		}
	}

	public boolean isAdReady() {
		// Any failure from the ad object counts as not ready.
		try {
			return interstitialAd.isAdLoaded();
		} catch (Throwable th) {
			return false;
		}
	}

	public boolean showFullscreenAd() {
		return showFullscreenAd(null);
	}

	public boolean showFullscreenAd(AdCallback callback) {
		boolean result = false;

		// There are three outcomes: ads disabled; ad not ready, which also starts a reload unless
		// one is running; or shown, which returns the result of show.
		if (!isAdsEnabled()) {
			if (callback != null)
				callback.onAdsDisabled(this);
		} else if (!isAdReady()) {
			if (callback != null)
				callback.onAdFailedToLoad(this);
			if (!loading)
				loadAd();
		} else {
			this.callback = callback;
			result = interstitialAd.show();
		}

		return result;
	}

	/**
	 * Always true here; the class is not final, so subclasses can override it.
	 */
	protected boolean isAdsEnabled() {
		return true;
	}
}
