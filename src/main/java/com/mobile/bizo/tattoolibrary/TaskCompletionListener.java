/*
 * Called with a task and its result holder when that task finishes.
 */
package com.mobile.bizo.tattoolibrary;

public interface TaskCompletionListener {
	void onTaskResult(LoaderCallback task, ResultHolder result);
}
