// Stand-in for Amazon IAP's PurchasingService: no Amazon Appstore here, so nothing is owned and every purchase fails.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PurchasingService {
	private static PurchasingListener listener;
	private static int lastRequestId = 0;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static String getUserData() {
		final String requestId = nextRequestId();
		post(new Runnable() {
			@Override
			public void run() {
				// The Appstore would return the current user; this stub answers NOT_SUPPORTED with
				// a user whose fields are null.
				listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.NOT_SUPPORTED, new UserData(null, null)));
			}
		});
		return requestId;
	}

	public static String getProductData(final Set<String> skus) {
		final String requestId = nextRequestId();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.NOT_SUPPORTED,
					new HashMap<String, Object>(), new HashSet<String>(skus)));
			}
		});
		return requestId;
	}

	public static String getPurchaseUpdates(boolean reset) {
		final String requestId = nextRequestId();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED,
					new UserData(null, null), new ArrayList<Receipt>(), false));
			}
		});
		return requestId;
	}

	public static String purchase(String sku) {
		final String requestId = nextRequestId();
		post(new Runnable() {
			@Override
			public void run() {
				// Every purchase fails here without reaching a store, while the Appstore would run
				// the purchase flow.
				listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, new UserData(null, null), null));
			}
		});
		return requestId;
	}

	/**
	 * The Appstore SDK records the fulfillment; this stub ignores both arguments.
	 */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
	}

	private static synchronized String nextRequestId() {
		return Integer.toString(++lastRequestId);
	}

	/** Answers go to the registered listener on the main thread, as the Appstore SDK delivers them. */
	private static void post(Runnable answer) {
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(answer);
	}
}
