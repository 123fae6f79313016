package com.mobile.bizo.tattoolibrary;

/**
 * Holder for the result of an operation: success and cached flags and optional data.
 * 
 *
 */
public final class ResultHolder {
	/**
	 * Success flag.
	 */
	private boolean success;
	
	/**
	 * Cached flag.
	 */
	private boolean cached;
	
	/**
	 * Data of any class.
	 */
	private Object data;
	
	/**
	 * Constructor of result
	 */
	public ResultHolder(boolean success, boolean cached, String profiler) {
		this.success = success;
		this.cached = cached;
	}
	
	/**
	 * @return boolean with success flag
	 */
	public final boolean isSuccess() {
		return this.success;
	}
	
	/**
	 * @return boolean with cached flag
	 */
	public final boolean isCached() {
		return this.cached;
	}
	
	/**
	 * @return inner data pointer
	 */
	public final Object getData() {
		return this.data;
	}
	
	/**
	 * @param object - object to add into result
	 */
	public final void setData(Object object) {
		this.data = object;
	}
}
