package com.mobile.bizo.tattoolibrary;

import android.content.Context;

/**
 * Tells whether the pro version is bought (the purchase state kept by AdController).
 */
public final class ProVersionChecker {
	private ProVersionChecker() {
	}

	public static boolean isProVersion(Context context) {
		return AdController.isProVersion(context);
	}
}
