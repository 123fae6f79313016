// Stand-in for the Batch SDK PlayServicesChecker: this build has no GCM client, so no push token is ever given.
package com.batch.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PlayServicesChecker {
	private PlayServicesChecker() {
	}

	public static boolean isPlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getRegistrationToken(Context context, String senderId) {
		return null;
	}
}
