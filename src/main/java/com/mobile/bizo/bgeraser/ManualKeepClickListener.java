/*
 * Puts the fragment's manual brush into keep mode on click, whichever view was clicked.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ManualKeepClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	ManualKeepClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View manualKeep) {
		fragment.setManualMode(EraseView.ManualMode.KEEP);
	}
}
