/*
 * Contract for a task started with execute2 that reports through the listener given to
 * setListener.
 */
package com.mobile.bizo.key;

public interface KeyTask {
	public void execute2();
	public void setListener(KeyTaskListener listener);
}
