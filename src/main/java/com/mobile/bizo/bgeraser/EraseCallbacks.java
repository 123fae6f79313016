package com.mobile.bizo.bgeraser;

public class EraseCallbacks {
	public void onActionDown(float x, float y) {
	}

	public void onActionCancel() {
	}

	public void onActionStart() {
	}

	public void onActionEnd() {
	}

	public void onActionMove(float x, float y) {
	}

	public void onActionFinish() {
	}
}
