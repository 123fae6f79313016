package com.mobile.bizo.bgeraser;

import android.view.View;

final class RateClickListener implements View.OnClickListener {
	private RateFragment fragment;

	RateClickListener(RateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.populateShareOptions();
	}
}
