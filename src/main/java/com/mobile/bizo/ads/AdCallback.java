package com.mobile.bizo.ads;

public abstract class AdCallback {
	public void onAdOpened(AbstractAdManager adManager) {
	};

	public void onAdClosed(AbstractAdManager adManager) {
	};

	public void onAdFailedToLoad(AbstractAdManager adManager) {
	};

	/**
	 * Triggered if the ad hadn't been loaded before the timeout passed to
	 * {@link AdManager#showFullscreenAdAsync}.
	 */
	public void onTimeoutReached(AbstractAdManager adManager) {
	};

	/**
	 * Triggered if the ad is not shown because ads are disabled.
	 */
	public void onAdsDisabled(AbstractAdManager adManager) {
	};
}
