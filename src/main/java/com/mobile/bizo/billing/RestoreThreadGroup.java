/*
 * Thread group that logs any uncaught exception from its threads instead of passing it on.
 */
package com.mobile.bizo.billing;

import android.util.Log;

final class RestoreThreadGroup extends ThreadGroup {
	public RestoreThreadGroup(String name) {
		super(name);
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		Log.e(BillingActivity.TAG, "restorePurchasesAsync failed with exception: ", e);
	}
}
