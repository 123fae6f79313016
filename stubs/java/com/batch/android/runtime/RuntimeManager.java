// Stand-in for the Batch SDK RuntimeManager: holds the SDK state and the application context.
package com.batch.android.runtime;

import android.content.Context;

public final class RuntimeManager {
	private static final RuntimeManager instance = new RuntimeManager();

	private SdkState state = SdkState.OFF;
	private Context context;

	private RuntimeManager() {
	}

	public static RuntimeManager getInstance() {
		return instance;
	}

	/** Gives the current state to the listener, the state not changing meanwhile. */
	public synchronized void readState(StateListener listener) {
		listener.onState(state);
	}

	public synchronized Context getContext() {
		return context;
	}

	public synchronized void setState(SdkState state, Context context) {
		this.state = state;
		this.context = context;
	}
}
