/*
 * Click handler that composes the result from the erase session and passes it to the fragment's
 * callbacks.
 */
package com.mobile.bizo.bgeraser;

import android.view.View;

final class ResultExportListener implements View.OnClickListener {
	private EraseFragment fragment;

	ResultExportListener(EraseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.callbacks.onEraseResult(fragment.eraseSession.composeResult());
	}
}
