// Stand-in for the Batch SDK Logger: writes to logcat with tag "Batch" (internal = message of the SDK itself).
package com.batch.android.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "Batch";

	private Logger() {
	}

	public static void info(String msg) {
		info(true, msg);
	}

	public static void info(boolean internal, String msg) {
		Log.i(TAG, msg);
	}

	public static void warning(boolean internal, String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		error(true, msg);
	}

	public static void error(boolean internal, String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
