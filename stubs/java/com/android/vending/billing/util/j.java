// Stand-in for Google Play in-app billing Inventory (obfuscated "j").
package com.android.vending.billing.util;

import java.util.List;

public class j {
	private final List<k> purchases;

	j(List<k> purchases) {
		this.purchases = purchases;
	}

	/** getAllPurchases */
	public List<k> a() {
		return purchases;
	}
}
