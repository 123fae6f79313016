// Stand-in for the Batch SDK PermissionChecker: answers if the app was granted a permission.
package com.batch.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
	private PermissionChecker() {
	}

	public static boolean hasPermission(String permission, Context context) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
