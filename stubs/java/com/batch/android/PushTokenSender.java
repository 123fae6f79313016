// Stand-in for the Batch SDK PushTokenSender: there is no Batch server here, so the token is only logged.
package com.batch.android;

import com.batch.android.runtime.RuntimeManager;
import com.batch.android.util.Logger;

public final class PushTokenSender {
	private PushTokenSender() {
	}

	public static void send(RuntimeManager runtimeManager, String token) {
		Logger.info(false, "Batch.Push: token not sent, no Batch server: " + token);
	}
}
