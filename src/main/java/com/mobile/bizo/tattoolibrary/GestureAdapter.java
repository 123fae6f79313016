package com.mobile.bizo.tattoolibrary;

/**
 * Empty defaults, so subclasses override only the callbacks they need.
 */
public class GestureAdapter {
	/**
	 * Called when a touch event begins.
	 */
	public void onTouchStart() {
	}

	/**
	 * Called when a pointer is moved during a touch event.
	 */
	public void onMove(float px, float py) {
	}

	/**
	 * Called when an erase stroke begins.
	 */
	public void onEraseStart() {
	}

	public void onEraseEnd() {
	}
}
