/*
 * Click handler that closes the share dialog with dismissAllowingStateLoss, which still works
 * after the host's instance state has been saved.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private ShareDialogFragment dialog;
	
	DismissClickListener(ShareDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismissAllowingStateLoss();
	}
}
