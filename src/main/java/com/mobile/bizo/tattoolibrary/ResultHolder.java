package com.mobile.bizo.tattoolibrary;

/**
 * Holder for the result of an operation: finished and success flags and optional data.
 * 
 *
 */
public final class ResultHolder {
	/**
	 * Finished flag.
	 */
	private boolean finished;
	
	/**
	 * Success flag.
	 */
	private boolean success;
	
	/**
	 * Data of any class.
	 */
	private Object data;
	
	/**
	 * Constructor of result
	 */
	public ResultHolder(boolean finished, boolean success, String message) {
		// The message is not kept. Data stays null until setData is called.
		this.finished = finished;
		this.success = success;
	}
	
	/**
	 * @return boolean with finished flag
	 */
	public final boolean isFinished() {
		return this.finished;
	}
	
	/**
	 * @return boolean with success flag
	 */
	public final boolean isSuccess() {
		return this.success;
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
