/*
 * Runnable that calls mHelper.a on the activity, passing a new InventoryListener and the stored
 * Handler.
 */
package com.mobile.bizo.billing;

import android.os.Handler;

final class InventoryQueryRunnable implements Runnable {
	BillingActivity activity;
	private final Handler handler;

	InventoryQueryRunnable(BillingActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		activity.mHelper.a(new InventoryListener(this), handler);
	}
}
