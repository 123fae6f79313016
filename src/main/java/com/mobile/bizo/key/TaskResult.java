package com.mobile.bizo.key;

/**
 * Result of a key task: ready and success flags and the detailed result.
 */
public final class TaskResult {
	private boolean ready;
	private boolean success;
	private KeyModuleTask.KeyModuleResult result;
	
	public TaskResult(boolean ready, boolean success, String message) {
		this.ready = ready;
		this.success = success;
	}
	
	public final boolean getReady() {
		return ready;
	}
	
	public final boolean isSuccess() {
		return success;
	}
	
	public final KeyModuleTask.KeyModuleResult getResult() {
		return result;
	}
	
	public final void setResult(KeyModuleTask.KeyModuleResult result) {
		this.result = result;
	}
}
