// Stand-in for Amazon IAP's Receipt (com.amazon.device.iap.model); the stand-in service never issues one.
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt {
	private String receiptId;
	private String sku;
	private Date cancelDate;

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public boolean isCanceled() {
		return cancelDate != null;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public String toJSON() {
		return "{\"receiptId\":\"" + receiptId + "\",\"sku\":\"" + sku + "\",\"canceled\":" + isCanceled() + "}";
	}
}
