/*
 * Click handler that switches the fragment's erase mode to REMOVE through setEraseMode.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class RemoveModeClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	RemoveModeClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.setEraseMode(EraseView.EraseMode.REMOVE);
	}
}
