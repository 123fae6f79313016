/*
 * Holds a task, a flag for dimming the screen behind it, and an arbitrary data object, all set
 * only in the constructor and exposed through getters.
 */
package com.mobile.bizo.tattoolibrary;

final class TaskEntry {
	private LoaderCallback task;
	private boolean dimBehind;
	private Object data;
	
	public TaskEntry(LoaderCallback task, boolean dimBehind, Object data) {
		super();
		this.task = task;
		this.dimBehind = dimBehind;
		this.data = data;
	}
	
	public final LoaderCallback getTask() {
		return this.task;
	}
	
	public final boolean isDimBehind() {
		return this.dimBehind;
	}
	
	public final Object getData() {
		return this.data;
	}
	
}
