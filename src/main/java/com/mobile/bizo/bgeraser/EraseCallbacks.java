/*
 * No-op hooks for the start, position and end of erase and manual-edit gestures, meant to be
 * overridden selectively.
 */
package com.mobile.bizo.bgeraser;

public class EraseCallbacks {
	public void onEraseAt(float x, float y) {
	}

	public void onManualStart() {
	}

	public void onEraseStart() {
	}

	public void onManualEnd() {
	}

	public void onManualAt(float x, float y) {
	}

	public void onEraseEnd() {
	}
}
