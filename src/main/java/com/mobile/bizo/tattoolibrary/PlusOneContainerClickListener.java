/*
 * Forwards a click on the surrounding container to the fragment's plus-one button by calling
 * performClick on it.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class PlusOneContainerClickListener implements View.OnClickListener {
	private MenuFragment fragment;
	
	PlusOneContainerClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.plusOneButton.performClick();
	}
}
