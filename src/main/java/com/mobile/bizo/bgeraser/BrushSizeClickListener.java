/*
 * Click handler that asks the fragment's callbacks to show the radius dialog for its radius
 * controller.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class BrushSizeClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	BrushSizeClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.callbacks.showRadiusDialog(fragment.radiusController);
	}
}
