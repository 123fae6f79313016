/*
 * Interstitial ad manager that keeps the app and enables ads only while AdController, asked with
 * the app's application context, does not report the app as ad-free.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

final class AppAdManager extends InterstitialAdManager {
	private TattooLibraryApp app;

	AppAdManager(TattooLibraryApp app, Context context, String id) {
		super(context, id);
		this.app = app;
	}

	@Override
	protected boolean isAdsEnabled() {
		return !AdController.isAdFree(app.getApplicationContext());
	}
}
