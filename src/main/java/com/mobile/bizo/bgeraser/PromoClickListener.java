/*
 * Forwards a click on its view to the fragment's openPromotedApp.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class PromoClickListener implements View.OnClickListener {
	private EraserShareFragment fragment;

	PromoClickListener(EraserShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.openPromotedApp();
	}
}
