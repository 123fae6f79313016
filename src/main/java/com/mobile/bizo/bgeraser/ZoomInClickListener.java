/*
 * Click handler that asks the erase view to center the photo with a factor of 1.5.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	ZoomInClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.eraseView.centerPhoto(1.5f);
	}
}
