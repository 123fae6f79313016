/*
 * Ad manager that enables ads unless AdController reports the app as ad-free, and logs under its
 * label each time a load actually starts.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

final class LoggingAdManager extends AdManager {
	private TattooLibraryApp app;
	private final String label;

	LoggingAdManager(TattooLibraryApp app, Context context, String id, String tag) {
		super(context, id);
		this.app = app;
		this.label = tag;
	}

	@Override
	protected boolean isAdsEnabled() {
		return !AdController.isAdFree(app.getApplicationContext());
	}

	@Override
	protected boolean loadAd() {
		// Only a true result from the base loadAd is logged, through the logger of the inherited
		// context's application; label "banner" logs "banner loadAd loadingStarted".
		boolean loadingStarted = super.loadAd();
		if (loadingStarted) {
			((TattooLibraryApp) context.getApplicationContext()).logger.log(label + " loadAd loadingStarted");
		}
		return loadingStarted;
	}

}
