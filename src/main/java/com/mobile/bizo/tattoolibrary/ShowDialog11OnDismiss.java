/*
 * When a dialog is dismissed, shows the activity's managed dialog 11, then removes the dialog with
 * the stored id so it is created afresh if shown again.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ShowDialog11OnDismiss implements DialogInterface.OnDismissListener {
	private final int dialogId;
	private MainActivity activity;

	ShowDialog11OnDismiss(MainActivity mainActivity, int id) {
		activity = mainActivity;
		dialogId = id;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		activity.showDialog(11);
		activity.removeDialog(dialogId);
	}
}
