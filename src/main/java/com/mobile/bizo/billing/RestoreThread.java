/*
 * Thread that runs a runnable inside a given thread group.
 */
package com.mobile.bizo.billing;

final class RestoreThread extends Thread {
	public RestoreThread(ThreadGroup group, Runnable runnable) {
		super(group, runnable);
	}
}
