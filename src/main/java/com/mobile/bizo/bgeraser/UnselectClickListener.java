/*
 * Click handler that switches the fragment's erase mode to UNSELECT through setEraseMode.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class UnselectClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	UnselectClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.setEraseMode(EraseView.EraseMode.UNSELECT);
	}
}
