/*
 * Dismiss handler that chains dialogs: when the watched dialog closes, it shows the activity's
 * dialog 9, then removes the closed dialog's id so it is rebuilt when next shown.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowDialog9OnDismissListener implements DialogInterface.OnDismissListener {
	private MainActivity activity;
	private final int dialogId;
	
	ShowDialog9OnDismissListener(MainActivity activity,
			                    int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.showDialog(9);
		this.activity.removeDialog(this.dialogId);
	}
}
