/*
 * Click handler that switches the fragment's erase mode to KEEP through setEraseMode.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class KeepModeClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	KeepModeClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.setEraseMode(EraseView.EraseMode.KEEP);
	}
}
