/*
 * Puts the fragment's manual brush into remove mode on click, whichever view was clicked.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ManualRemoveClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	ManualRemoveClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View manualRemove) {
		fragment.setManualMode(EraseView.ManualMode.REMOVE);
	}
}
