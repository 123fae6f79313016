// Stand-in for Google Play in-app billing OnIabPurchaseFinishedListener (obfuscated "f").
package com.android.vending.billing.util;

public interface f {
	void a(i result, k purchase);
}
