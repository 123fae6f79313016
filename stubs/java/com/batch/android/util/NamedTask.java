// Stand-in for the Batch SDK NamedTask (a task with an identifier, run by TaskExecutor).
package com.batch.android.util;

public interface NamedTask extends Runnable {
	String getTaskIdentifier();
}
