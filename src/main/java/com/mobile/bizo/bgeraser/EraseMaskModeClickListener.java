/*
 * Switches the fragment to erase-mask mode on click; which view was clicked does not matter.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class EraseMaskModeClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	EraseMaskModeClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.setMode(EraseFragment.Mode.ERASE_MASK);
	}
}
