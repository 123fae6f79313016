/*
 * Share button handler that dismisses the dialog, allowing state loss, and then notifies the
 * dialog's share callback.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	private ShareDialogFragment dialog;
	
	ShareClickListener(ShareDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismissAllowingStateLoss();
		dialog.shareCallback.onShareRequested();
	}
}
