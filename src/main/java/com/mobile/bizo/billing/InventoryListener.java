/*
 * Completion callback for the inventory query started by InventoryQueryRunnable. When result.b()
 * is true it only logs; otherwise it passes each listed purchase's a() value to the activity's
 * onItemBought with the flag true.
 */
package com.mobile.bizo.billing;

import android.util.Log;

import java.util.List;

final class InventoryListener implements com.android.vending.billing.util.h {
	private InventoryQueryRunnable inventoryRunnable;

	InventoryListener(InventoryQueryRunnable inventoryRunnable) {
		this.inventoryRunnable = inventoryRunnable;
	}

	@Override
	public final void a(com.android.vending.billing.util.i result, com.android.vending.billing.util.j inventory) {
		Log.i(BillingActivity.TAG, "onQueryInventoryFinished");

		if (result.b()) {
			Log.i(BillingActivity.TAG, "Failed to query inventory: " + result);
		} else {
			// The list from inventory.a() is cast without a type check.
			for (com.android.vending.billing.util.k purchase : (List<com.android.vending.billing.util.k>) inventory.a())
				inventoryRunnable.activity.onItemBought(purchase.a(), true);
		}
	}
}
