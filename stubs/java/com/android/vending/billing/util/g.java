// Stand-in for Google Play in-app billing OnIabSetupFinishedListener (obfuscated "g").
package com.android.vending.billing.util;

public interface g {
	void a(i result);
}
