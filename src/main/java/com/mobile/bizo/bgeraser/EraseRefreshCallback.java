/*
 * Forwards each event from the base callback to the fragment so it re-syncs its mask toggle.
 */
package com.mobile.bizo.bgeraser;

import com.mobile.bizo.tattoolibrary.Placeholder;

final class EraseRefreshCallback extends Placeholder {
	private EraseFragment fragment;

	EraseRefreshCallback(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onEvent() {
		fragment.updateMaskToggle();
	}
}
