/*
 * Click handler that centers the photo with factor 2/3, the reciprocal of the zoom-in factor 1.5.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	ZoomOutClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.eraseView.centerPhoto(2.0f / 3.0f);
	}
}
