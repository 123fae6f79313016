// Stand-in for Amazon IAP's PurchaseResponse (com.amazon.device.iap.model).
package com.amazon.device.iap.model;

public final class PurchaseResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED, ALREADY_PURCHASED, INVALID_SKU
	}

	private final String requestId;
	private final RequestStatus requestStatus;
	private final UserData userData;
	private final Receipt receipt;

	public PurchaseResponse(String requestId, RequestStatus requestStatus, UserData userData, Receipt receipt) {
		this.requestId = requestId;
		this.requestStatus = requestStatus;
		this.userData = userData;
		this.receipt = receipt;
	}

	public String getRequestId() {
		return requestId;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
