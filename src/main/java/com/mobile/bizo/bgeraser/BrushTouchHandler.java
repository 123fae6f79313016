/*
 * Drives the brush overlay from erase and manual-edit gestures: each start refreshes the mask
 * toggle and shows the overlay, each move stores the position in the given point and redraws both
 * previews, and each end hides the overlay.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

final class BrushTouchHandler extends EraseCallbacks {
	private EraseFragment fragment;
	private final PointF touchPoint;

	BrushTouchHandler(EraseFragment fragment, PointF touchPoint) {
		this.fragment = fragment;
		this.touchPoint = touchPoint;
	}

	@Override
	public final void onEraseStart() {
		showOverlay();
	}

	@Override
	public final void onEraseAt(float x, float y) {
		updateBrush(x, y);
	}

	@Override
	public final void onManualEnd() {
		hideOverlay();
	}

	@Override
	public final void onManualStart() {
		showOverlay();
	}

	@Override
	public final void onManualAt(float x, float y) {
		updateBrush(x, y);
	}

	@Override
	public final void onEraseEnd() {
		hideOverlay();
	}

	private void showOverlay() {
		fragment.updateMaskToggle();
		fragment.overlayContainer.setVisibility(View.VISIBLE);
	}

	private void updateBrush(float x, float y) {
		touchPoint.set(x, y);
		// When touching the upper half, move the controls to the side away from the finger
		if (y < 0.5f) {
			// Between 0.45 and 0.55 the gravity is left as it was, so a touch near the centre does
			// not make the controls jump; touches in the lower half never change it.
			if (x < 0.45f) {
				fragment.controlsLayout.setGravity(Gravity.RIGHT);
			} else if (x > 0.55f) {
				fragment.controlsLayout.setGravity(Gravity.LEFT);
			}
		}
		fragment.sourcePreview.invalidate();
		fragment.resultPreview.invalidate();
	}

	private void hideOverlay() {
		fragment.overlayContainer.setVisibility(View.GONE);
	}
}
