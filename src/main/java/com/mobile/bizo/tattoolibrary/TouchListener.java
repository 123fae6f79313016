package com.mobile.bizo.tattoolibrary;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Notes the time of a touch on the editor's drawers, so a save/share tap right after it is not taken.
 */
final class TouchListener implements View.OnTouchListener {
	private EffectFragment fragment;

	TouchListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		fragment.lastTouchTime = SystemClock.elapsedRealtime();
		return false;
	}
}
