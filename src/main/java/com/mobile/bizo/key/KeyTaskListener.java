package com.mobile.bizo.key;

public interface KeyTaskListener {
	/**
	 * @param message - progress message, null keeps the previous one
	 */
	public void onProgress(String message, Integer progress);
	public void onResult(TaskResult result);
}
