// Stand-in for the Batch SDK module base class (superclass of ModuleManager and PushModule).
package com.batch.android.module;

import com.batch.android.runtime.Event;
import com.batch.android.runtime.RuntimeManager;

public abstract class Module {
	protected RuntimeManager runtimeManager = RuntimeManager.getInstance();

	public abstract String getName();

	public abstract int getStatus();

	public abstract void start();

	public void dispatchEvent(Event evt) {
	}

	public void stop() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
