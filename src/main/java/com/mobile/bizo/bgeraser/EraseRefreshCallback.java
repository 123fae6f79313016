package com.mobile.bizo.bgeraser;

import com.mobile.bizo.tattoolibrary.EventCallback;

final class EraseRefreshCallback extends EventCallback {
	private EraseFragment fragment;

	EraseRefreshCallback(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onEvent() {
		fragment.updateMaskToggle();
	}
}
