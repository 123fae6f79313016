// Stand-in for Google Play in-app billing IabResult (obfuscated "i").
package com.android.vending.billing.util;

public class i {
	private final int response;
	private final String message;

	i(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** isSuccess */
	public boolean a() {
		return response == b.RESULT_OK;
	}

	/** isFailure */
	public boolean b() {
		return !a();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
