/*
 * Setup completion callback. When result.a() is false it logs the problem and marks billing
 * unsupported. Otherwise it marks billing supported and starts restorePurchasesAsync if the
 * activity reports that a restore is needed.
 */
package com.mobile.bizo.billing;

import android.util.Log;

final class SetupFinishedListener implements com.android.vending.billing.util.g {
	private BillingActivity activity;

	SetupFinishedListener(BillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(com.android.vending.billing.util.i result) {
		if (!result.a()) {
			Log.i(BillingActivity.TAG, "Problem setting up in-app billing: " + result);
			activity.billingSupported = false;
		} else {
			// The flag is set before the restore starts, so it is already true while the restore
			// runs.
			activity.billingSupported = true;
			if (activity.isBillingRestoreNeeded()) {
				activity.restorePurchasesAsync();
			}
		}
	}
}
