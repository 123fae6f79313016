package com.mobile.bizo.bgeraser;

import android.view.View;

final class UnselectClickListener implements View.OnClickListener {
	private EraseFragment fragment;

	UnselectClickListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View insModeUnselect) {
		fragment.setEraseMode(EraseView.EraseMode.UNSELECT);
	}
}
