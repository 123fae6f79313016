package com.mobile.bizo.bgeraser;

import android.view.View;

final class EraseModeApplyListener implements View.OnClickListener {
	private EraseFragment fragment;

	EraseModeApplyListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.mode == EraseFragment.Mode.ERASE_MASK && fragment.eraseView.canApplyMask()) {
			fragment.eraseView.applyMask();
			fragment.resetView();
		} else if (fragment.mode == EraseFragment.Mode.MANUAL_EDIT && fragment.eraseView.canApplyManual()) {
			fragment.eraseView.applyManual();
		} else if (fragment.mode == EraseFragment.Mode.MOVE) {
			fragment.eraseView.applyMove();
		}
		fragment.updateMaskToggle();
	}
}
