// Stand-in for Google Play's in-app billing helper (IabHelper, obfuscated "b"): answers unpaid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class b {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ERROR = 6;

	/** Sku that a test has marked as owned, or null. */
	private static volatile String ownedForTest;

	private boolean setupDone = false;
	private boolean disposed = false;

	public b(Context context, String base64PublicKey) {
	}

	/**
	 * For tests only (nothing in src/main calls it): the inventory then holds a purchase of sku; null empties it again.
	 */
	public static void setOwnedForTest(String sku) {
		ownedForTest = sku;
	}

	/** enableDebugLogging */
	public void a(boolean enable) {
	}

	/** startSetup: setup always succeeds, the listener is told at once on the calling thread. */
	public void a(g listener) {
		checkNotDisposed();
		setupDone = true;
		listener.a(new i(RESULT_OK, "Setup successful."));
	}

	/** Answers if an async operation is in progress: the purchase flow ends at once, so never. */
	public boolean b() {
		return false;
	}

	/** flagEndAsync */
	public void c() {
	}

	/** launchPurchaseFlow: the purchase ends as not bought (user canceled), the listener is told at once. */
	public void a(Activity activity, String sku, String itemType, int requestCode, f listener, String developerPayload) {
		checkNotDisposed();
		listener.a(new i(RESULT_USER_CANCELED, "User canceled. (sku " + sku + ")"), null);
	}

	/** handleActivityResult: no purchase activity is ever started, so no result is ours. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** dispose */
	public void a() {
		setupDone = false;
		disposed = true;
	}

	/** queryInventoryAsync: the result goes to the listener through handler (or at once if handler is null). */
	public void a(final h listener, Handler handler) {
		checkNotDisposed();
		List<k> purchases = new ArrayList<k>();
		String sku = ownedForTest;
		if (sku != null)
			purchases.add(new k(sku));
		final i result = setupDone ? new i(RESULT_OK, "Inventory refresh successful.") : new i(RESULT_ERROR, "IAB helper is not set up.");
		final j inventory = new j(purchases);
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				listener.a(result, inventory);
			}
		};
		if (handler != null)
			handler.post(deliver);
		else
			deliver.run();
	}

	private void checkNotDisposed() {
		if (disposed)
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}
}
