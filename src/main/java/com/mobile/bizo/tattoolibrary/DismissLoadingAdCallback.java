/*
 * Closes a loading ProgressDialog when an AdMob load ends in any of four ways: timeout, ads
 * disabled, load failure or a loaded ad. Each of these routes through one helper that logs a
 * failed dismiss instead of throwing.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.ProgressDialog;
import android.util.Log;

import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdManager;

final class DismissLoadingAdCallback extends AdManager.AdmobCallback {
	private final ProgressDialog dialog;

	DismissLoadingAdCallback(MainActivity activity, ProgressDialog progressDialog) {
		dialog = progressDialog;
	}

	private void dismissDialog() {
		try {
			dialog.dismiss();
		} catch (Throwable e) {
			// Any error from dismiss is logged and swallowed so it cannot escape into the ad
			// manager's callback.
			Log.e("MenuActivity", "Error while dismissing AdLoadingDialog", e);
		}
	}

	@Override
	public final void onTimeoutReached(AbstractAdManager adManager) {
		dismissDialog();
	}

	@Override
	public final void onAdsDisabled(AbstractAdManager adManager) {
		dismissDialog();
	}

	@Override
	public final void onAdFailedToLoad(AbstractAdManager adManager) {
		dismissDialog();
	}

	@Override
	public final boolean onAdLoaded(AbstractAdManager adManager) {
		dismissDialog();
		return false;
	}
}
