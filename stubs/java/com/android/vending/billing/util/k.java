// Stand-in for Google Play in-app billing Purchase (obfuscated "k").
package com.android.vending.billing.util;

public class k {
	private final String sku;

	k(String sku) {
		this.sku = sku;
	}

	/** getSku */
	public String a() {
		return sku;
	}
}
