/*
 * Switches the fragment to move mode on click; which view was clicked does not matter.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class MoveModeClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	MoveModeClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.setMode(EraseFragment.Mode.MOVE);
	}
}
