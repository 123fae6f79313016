// Stand-in for Google Play in-app billing QueryInventoryFinishedListener (obfuscated "h").
package com.android.vending.billing.util;

public interface h {
	void a(i result, j inventory);
}
