/*
 * Reacts to an ad being closed by clearing the activity's adShowing flag before asking it to load
 * its pending photo, so that load already sees no ad showing.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

final class AdClosedCallback extends AdCallback {
	private MainActivity activity;

	AdClosedCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onAdClosed(AbstractAdManager adManager) {
		activity.adShowing = false;
		activity.loadPendingPhoto();
	}
}
