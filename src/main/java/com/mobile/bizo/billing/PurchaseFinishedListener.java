/*
 * Purchase completion callback. When result.b() is true it only logs the result; otherwise it
 * passes the purchase's a() value to onItemBought with the flag false.
 */
package com.mobile.bizo.billing;

import android.util.Log;

final class PurchaseFinishedListener implements com.android.vending.billing.util.f {
	private BillingActivity activity;

	PurchaseFinishedListener(BillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(com.android.vending.billing.util.i result, com.android.vending.billing.util.k purchase) {
		if (result.b()) {
			Log.i(BillingActivity.TAG, "Error purchasing: " + result);
		} else {
			activity.onItemBought(purchase.a(), false);
		}
	}
}
