package com.mobile.bizo.billing;

import android.os.Bundle;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.mobile.bizo.key.BatchActivity;

import java.util.Arrays;
import java.util.HashSet;

public abstract class AmazonBillingActivity extends BatchActivity {
	/** Set of products mapped by their amazon skus. It is fill-up as onProductDataResponse() is invoked. */
	private ProductDataResponse productData;

	/** Amazon user id used to checked who bought the item. Fill-up as onUserDataResponse() is invoked. */
	String amazonUserId;

	/** Amazon user marketplace used to checked who bought the item. Fill-up as onUserDataResponse() is invoked. */
	String amazonMarketplace;

	// abstract methods

	/**
	 * Returns skus used to purchase via Amazon in-app billing.
	 */
	protected String[] getAmazonSkus() {
		return null;
	}

	/**
	 * Answers if this app had enabled Amazon billing. It is enabled if {@link #getAmazonSkus()} returns skus.
	 */
	public boolean isAmazonBillingEnabled() {
		String[] amazonSkus = getAmazonSkus();
		return amazonSkus != null && amazonSkus.length > 0;
	}

	/**
	 * Method invoked after proper purchase from amazon (or restored purchase).<br />
	 * <b>Will not be invoked if {@link #isAmazonBillingEnabled()} returns false.</b>
	 */
	protected void onAmazonItemBought(String item, boolean restored) {
		showToastOnUI(getString(R.string.billing_purchase_success) + " itemId=" + item + ", restored=" + restored);
	}

	/**
	 * Method invoked after successful revoke from amazon.<br />
	 * <b>Will not be invoked if {@link #isAmazonBillingEnabled()} returns false.</b>
	 */
	protected void onAmazonItemRevoked(String item, long cancelDate) {
		showToastOnUI("Item has been revoked: " + item);
	}

	/**
	 * Method invoked after purchase failure (wrong receipt, not correct user, internet connection problems etc.).<br />
	 * <b>Will not be invoked if {@link #isAmazonBillingEnabled()} returns false.</b>
	 */
	protected void onAmazonPurchaseFailed(String item) {
		showToastOnUI(getString(R.string.billing_purchase_failed));
	}

	/**
	 * Returns true if receipt is genuine and bought for user with obtained userData or
	 * false otherwise.
	 * 
	 * @param receipt
	 *          Receipt of purchase.
	 * @param userData
	 *          User data of user who bought item.
	 * @return True if receipt is correct or false otherwise.
	 */
	protected boolean verifyAmazonPurchase(Receipt receipt, UserData userData) {
		// TODO verification for amazon purchases
		return true;
	}

	/**
	 * Returns true if this application comes from Amazon Appstore (it is installed using Amazon Appstore) or false otherwise.
	 */
	public boolean isAppFromAmazonAppStore() {
		String installer = getPackageManager().getInstallerPackageName(getPackageName());
		return installer != null && installer.startsWith("com.amazon");
	}

	// basic activity life-cycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// inits Amazon billing
		if (isAmazonBillingEnabled())
			initAmazonBilling();
	}

	// amazon in-app billing

	/**
	 * Inits Amazon billing service with listener.
	 */
	protected void initAmazonBilling() {
		PurchasingService.registerListener(this.getApplicationContext(), new AmazonPurchasingListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isAmazonBillingEnabled())
			PurchasingService.getProductData(new HashSet<String>(Arrays.asList(getAmazonSkus())));
	}

	/**
	 * In onResume() life-cycle method, do the following:
	 * 
	 * <ul>
	 * <li>call getUserData() to cache or retrieve amazon user id and amazon marketplace from Appstore SDK</li>
	 * <li>call restoreAmazonItemsAsync() to re-enable restored purchases</li>
	 * </ul>
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (isAmazonBillingEnabled())
			PurchasingService.getUserData();

		restoreAmazonItemsAsync();
	}

	/**
	 * Restores all purchased items in async way. Purchase will be restored in onAmazonItemBought() method.
	 * 
	 * @return True if restore request was sent or false if Amazon billing was disabled.
	 */
	public boolean restoreAmazonItemsAsync() {
		if (isAmazonBillingEnabled()) {
			PurchasingService.getPurchaseUpdates(false);
			return true;
		} else {
			return false;
		}
	}

	public void purchaseAmazonItem(String sku) {
		if (isAmazonProductAvailable(sku))
			PurchasingService.purchase(sku);
		else
			onAmazonPurchaseFailed(sku);
	}

	/**
	 * Checks if product with required sku is available to be bought.
	 * 
	 * @param sku
	 *          Amazon store id of product (amazon sku).
	 * @return True if product is available to be bought or false otherwise.
	 */
	protected boolean isAmazonProductAvailable(String sku) {
		boolean productsLoaded = productData != null && productData.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL;
		return amazonUserId != null && productsLoaded && productData.getProductData().containsKey(sku) && !productData.getUnavailableSkus().contains(sku);
	}

	// helper methods

	final void setProductData(ProductDataResponse productData) {
		this.productData = productData;
	}

	final void handleAmazonPurchase(Receipt receipt, UserData userData, boolean restored) {
		try {
			if (receipt.isCanceled()) {
				long cancelDate = receipt.getCancelDate() != null ? receipt.getCancelDate().getTime() : System.currentTimeMillis();
				onAmazonItemRevoked(receipt.getSku(), cancelDate);
			} else if (verifyAmazonPurchase(receipt, userData)) {
				onAmazonItemBought(receipt.getSku(), restored);
				PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			}
		} catch (Throwable e) {
			onAmazonPurchaseFailed(receipt.getSku());
		}
	}
}
