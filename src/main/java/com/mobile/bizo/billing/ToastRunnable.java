/*
 * Runnable that shows the stored message as a long toast on the given KeyActivity. Toast needs a
 * Looper thread, so it is posted to the UI thread.
 */
package com.mobile.bizo.billing;

import android.widget.Toast;

import com.mobile.bizo.key.KeyActivity;

public final class ToastRunnable implements Runnable {
	private KeyActivity activity;

	private final String message;

	public ToastRunnable(KeyActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
