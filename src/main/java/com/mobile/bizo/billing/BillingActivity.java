package com.mobile.bizo.billing;

import android.content.Intent;
import android.os.Handler;

import com.mobile.bizo.key.KeyActivity;

/**
 * Base class for activities using in-app billing.<br />
 * Add "com.android.vending.BILLING" permission to use it.
 */
public abstract class BillingActivity extends KeyActivity {
	protected static final String TAG = "BillingActivity";
	protected static final int BILLING_REQUEST_CODE = 1527;

	/** Helper class needed by Google for in-app billing */
	protected com.android.vending.billing.util.b mHelper;

	/** It answers if billing is supported (if it is properly set-up) */
	protected boolean billingSupported = false;

	private com.android.vending.billing.util.f mPurchaseFinishedListener = new PurchaseFinishedListener(this);

	/**
	 * Returns Base64-encoded public key used for validating in-app purchases in Google Play.
	 */
	protected String getBillingEncodedPublicKey() {
		return null;
	}

	/**
	 * Answers if this app had enabled Google in-app billing.
	 */
	protected boolean isBillingEnabled() {
		return getBillingEncodedPublicKey() != null;
	}

	/**
	 * If true, restore will be done immediately after In-app billing initialization (initBilling). Otherwise you should call
	 * restorePurchasesAsync() on your own!
	 */
	protected boolean isBillingRestoreNeeded() {
		return true;
	}

	/**
	 * Method invoked after proper purchase from Google Play (or restored purchase).<br />
	 * <b>Will not be invoked if {@link #isBillingEnabled()} returns false.</b>
	 */
	protected void onItemBought(String item, boolean restored) {
		showToastOnUI(getString(R.string.billing_purchase_success) + " itemId=" + item + ", restored=" + restored);
	}

	/**
	 * Method invoked when in-app billing is not supported.<br />
	 * <b>Will not be invoked if {@link #isBillingEnabled()} returns false.</b>
	 */
	protected void onBillingNotSupported() {
		showToastOnUI(getString(R.string.billing_not_supported));
	}

	/**
	 * Method invoked after in-app launch purchase method failure (wrong public key etc.).
	 * <b>Will not be invoked if {@link #isBillingEnabled()} returns false.</b>
	 */
	protected void onLaunchPurchaseException(Throwable e) {
		showToastOnUI(getString(R.string.billing_launch_purchase_failed));
	}

	public void purchaseItem(String sku) {
		if (billingSupported) {
			if (!mHelper.b() && !isFinishing()) {
				mHelper.c();
				try {
					mHelper.a(this, sku, "inapp", BILLING_REQUEST_CODE, mPurchaseFinishedListener, "");
				} catch (Throwable e) {
					onLaunchPurchaseException(e);
				}
			}
		} else {
			onBillingNotSupported();
		}
	}

	/**
	 * Inits billing service and sets-up it (makes call to set-up Google Play service).
	 */
	protected void initBilling() {
		mHelper = new com.android.vending.billing.util.b(this, getBillingEncodedPublicKey());
		mHelper.a(false);
		mHelper.a(new SetupFinishedListener(this));
	}

	/**
	 * Restores all purchased items in async way. Purchase will be restored in onItemBought() method.
	 */
	protected void restorePurchasesAsync() {
		RestoreThreadGroup threadGroup = new RestoreThreadGroup("restorePurchasesThreadGroup");
		Handler handler = new Handler();
		Thread restoreThread = new RestoreThread(threadGroup, new InventoryQueryRunnable(this, handler));
		restoreThread.start();
	}

	// basic activity life-cycle

	/**
	 * Passes the result to Google Play service.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null || !mHelper.a(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Unbinds Google Play service.
	 */
	@Override
	protected void onDestroy() {
		if (mHelper != null)
			mHelper.a();
		super.onDestroy();
	}

	// helper methods

	protected void showToastOnUI(final String msg) {
		runOnUiThread(new ToastRunnable(this, msg));
	}
}
