/*
 * Click handler that switches the fragment into manual-edit mode through setMode, not
 * setEraseMode.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ManualEditClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	ManualEditClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.setMode(EraseFragment.Mode.MANUAL_EDIT);
	}
}
