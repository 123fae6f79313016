// Stand-in for Amazon IAP's ProductDataResponse (com.amazon.device.iap.model).
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
	public enum RequestStatus {
		SUCCESSFUL, NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;
	/**
	 * Values are plain Objects here; the library's response maps each sku to a Product.
	 */
	private final Map<String, Object> productData;
	private final Set<String> unavailableSkus;

	public ProductDataResponse(RequestStatus requestStatus, Map<String, Object> productData, Set<String> unavailableSkus) {
		this.requestStatus = requestStatus;
		this.productData = productData;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Map<String, Object> getProductData() {
		return productData;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
