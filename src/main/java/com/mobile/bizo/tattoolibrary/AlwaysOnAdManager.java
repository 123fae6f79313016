/*
 * Ad manager whose isAdsEnabled always returns true, so ads are shown regardless of any ad-free
 * purchase state.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

final class AlwaysOnAdManager extends AdManager {
	AlwaysOnAdManager(TattooLibraryApp app, Context context, String id) {
		super(context, id);
	}

	@Override
	protected boolean isAdsEnabled() {
		return true;
	}
}
