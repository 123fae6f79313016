/*
 * Adapts the fragment's erase view to the radius-controller interface, passing radius writes and
 * reads straight through.
 */
package com.mobile.bizo.bgeraser;

final class FragmentRadiusController implements RadiusController {
	private EraseFragment fragment;

	FragmentRadiusController(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void setValue(float radius) {
		// Writes are dropped while the erase view is absent.
		if (fragment.eraseView != null) {
			fragment.eraseView.setManualRadius(radius);
		}
	}

	@Override
	public final float getMinValue() {
		// Without an erase view, the fixed defaults 25 (min), 75 (current) and 225 (max) are
		// reported instead.
		return fragment.eraseView != null ? fragment.eraseView.getMinManualRadius() : 25.0f;
	}

	@Override
	public final float getMaxValue() {
		return fragment.eraseView != null ? fragment.eraseView.getMaxManualRadius() : 225.0f;
	}

	@Override
	public final float getValue() {
		return fragment.eraseView != null ? fragment.eraseView.getManualRadius() : 75.0f;
	}
}
