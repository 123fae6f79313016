/*
 * Click handler that recenters the fragment's effect view by calling centerPhoto with a fixed
 * scale of 2/3.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ZoomClickListener implements View.OnClickListener {
	private EffectFragment fragment;

	ZoomClickListener(EffectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final float newScale = 2f/3f;
		fragment.effectView.centerPhoto(newScale);
	}
}
