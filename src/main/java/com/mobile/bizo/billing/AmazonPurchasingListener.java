/*
 * Receives Amazon in-app purchasing callbacks and forwards their results to an
 * AmazonBillingActivity. Each handler logs the request status. On success it copies the user id
 * and marketplace into the activity's fields before handing receipts on. Purchase updates arrive
 * in pages: receipts from them are passed with the flag true, while a direct purchase passes
 * false. Product data is handed over whatever its status.
 */
package com.mobile.bizo.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

final class AmazonPurchasingListener implements PurchasingListener {
	/**
	 * Activity whose amazonUserId and amazonMarketplace fields this listener writes and whose
	 * purchase handlers it calls; set once in the constructor.
	 */
	private AmazonBillingActivity activity;

	AmazonPurchasingListener(AmazonBillingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUserDataResponse(final UserDataResponse response) {
		final UserDataResponse.RequestStatus status = response.getRequestStatus();

		Log.d("AmazonBillingPurchasingListener", "onGetUserDataResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: " + status
			+ ")");

		// The switch has no default, so any other status leaves the stored user id and marketplace
		// unchanged.
		switch (status) {
		case SUCCESSFUL:
			Log.d("AmazonBillingPurchasingListener", "onUserDataResponse: get user id (" + response.getUserData().getUserId() + ", marketplace ("
				+ response.getUserData().getMarketplace() + ") ");
			activity.amazonUserId = response.getUserData().getUserId();
			activity.amazonMarketplace = response.getUserData().getMarketplace();
			break;

		case FAILED:
		case NOT_SUPPORTED:
			Log.d("AmazonBillingPurchasingListener", "onUserDataResponse failed, status code is " + status);
			// Clearing both fields keeps the activity from holding values from an earlier
			// successful response.
			activity.amazonUserId = null;
			activity.amazonMarketplace = null;
			break;
		}
	}

	@Override
	public final void onProductDataResponse(final ProductDataResponse response) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();
		Log.d("AmazonBillingPurchasingListener", "onProductDataResponse: RequestStatus (" + status + ")");

		// The response is forwarded even when its status is not SUCCESSFUL, so setProductData also
		// receives failed responses.
		activity.setProductData(response);
	}

	@Override
	public final void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();

		Log.d("AmazonBillingPurchasingListener", "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ") purchaseUpdatesResponseStatus ("
			+ status + ") userId (" + response.getUserData().getUserId() + ")");

		switch (status) {
		case SUCCESSFUL:
			// Both fields are set before the loop, so they already hold this response's user when
			// handleAmazonPurchase runs for each receipt.
			activity.amazonUserId = response.getUserData().getUserId();
			activity.amazonMarketplace = response.getUserData().getMarketplace();
			for (final Receipt receipt : response.getReceipts()) {
				// The flag true marks receipts from a purchase-updates query; onPurchaseResponse
				// passes false for a purchase just made.
				activity.handleAmazonPurchase(receipt, response.getUserData(), true);
			}
			// more updates are pending, request the next page
			if (response.hasMore()) {
				// With false, the service returns the next page into another call of this method,
				// so paging continues until hasMore() is false.
				PurchasingService.getPurchaseUpdates(false);
			}
			break;
		// A failed updates query is only logged; no retry is issued here.
		case FAILED:
		case NOT_SUPPORTED:
			Log.d("AmazonBillingPurchasingListener", "onProductDataResponse: failed, should retry request");
			break;
		}
	}

	@Override
	public final void onPurchaseResponse(final PurchaseResponse response) {
		final String requestId = response.getRequestId().toString();
		final String userId = response.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = response.getRequestStatus();
		Log.d("AmazonBillingPurchasingListener", "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus ("
			+ status + ")");
		switch (status) {
		case SUCCESSFUL:
			final Receipt receipt = response.getReceipt();
			activity.amazonUserId = response.getUserData().getUserId();
			activity.amazonMarketplace = response.getUserData().getMarketplace();
			Log.d("AmazonBillingPurchasingListener", "onPurchaseResponse: receipt json:" + receipt.toJSON());

			activity.handleAmazonPurchase(receipt, response.getUserData(), false);
			break;

		case FAILED:
		case NOT_SUPPORTED:
			Log.d("AmazonBillingPurchasingListener", "onPurchaseResponse: failed so remove purchase request from local storage");
			// On failure the receipt may be null, in which case the activity is told of the
			// failure with a null SKU.
			final Receipt failedReceipt = response.getReceipt();
			activity.onAmazonPurchaseFailed(failedReceipt != null ? failedReceipt.getSku() : null);
			break;

		// ALREADY_PURCHASED and INVALID_SKU are only logged; onAmazonPurchaseFailed is not called
		// for them.
		case ALREADY_PURCHASED:
			Log.i("AmazonBillingPurchasingListener",
				"onPurchaseResponse: already purchased, you should verify the entitlement purchase on your side and make sure the purchase was granted to customer");
			break;

		case INVALID_SKU:
			Log.d("AmazonBillingPurchasingListener",
				"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
			break;
		}
	}
}
