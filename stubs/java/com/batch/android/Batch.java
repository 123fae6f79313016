// Stand-in for the Batch SDK entry point: unlock always refuses; the lifecycle calls drive ModuleManager (which holds PushModule).
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.batch.android.module.ModuleManager;
import com.batch.android.module.PushModule;
import com.batch.android.runtime.Event;
import com.batch.android.runtime.RuntimeManager;
import com.batch.android.runtime.SdkState;
import com.batch.android.util.Logger;

import java.util.ArrayList;

public final class Batch {
	private static Config config;

	static {
		ModuleManager.getInstance().addModule(PushModule.getInstance());
	}

	private Batch() {
	}

	public static void setConfig(Config config) {
		Batch.config = config;
	}

	public static void onStart(Activity activity) {
		if (config == null) {
			Logger.error(false, "Batch.onStart called before Batch.setConfig, Batch is not started");
			return;
		}
		RuntimeManager.getInstance().setState(SdkState.READY, activity.getApplicationContext());
		ModuleManager.getInstance().start();
	}

	public static void onStop(Activity activity) {
		ModuleManager.getInstance().stop();
	}

	public static void onDestroy(Activity activity) {
		ModuleManager.getInstance().destroy();
		RuntimeManager.getInstance().setState(SdkState.OFF, activity.getApplicationContext());
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		ModuleManager.getInstance().dispatchEvent(new Event());
	}

	/** Unlock service: no automatic offer is ever given, restore finds nothing, every code is refused. */
	public static final class Unlock {
		private Unlock() {
		}

		public static void setUnlockListener(BatchUnlockListener listener) {
			// no automatic offer is ever given, so the listener is never called
		}

		public static void restore(final BatchRestoreListener listener) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onRestoreSucceed(new ArrayList<Feature>());
				}
			});
		}

		public static void redeemCode(final String code, final BatchCodeListener listener) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onRedeemCodeFailed(code, FailReason.INVALID_CODE, new CodeErrorInfo());
				}
			});
		}

		/** Answers go to the listener on the main thread, as the SDK delivers them. */
		private static void post(Runnable answer) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}
}
