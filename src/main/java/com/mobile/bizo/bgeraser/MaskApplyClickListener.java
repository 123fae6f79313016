package com.mobile.bizo.bgeraser;

import android.view.View;

final class MaskApplyClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	MaskApplyClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View insApplyMask) {
		fragment.callbacks.showRadiusDialog(fragment.modeListener);
	}
}
