/*
 * When a dialog is dismissed, turns off the tutorial preference, refreshes the options panel, and
 * removes the dismissed dialog saved under its id.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ResetOptionsOnDismiss implements DialogInterface.OnDismissListener {
	private final int dialogId;
	private MainActivity activity;

	ResetOptionsOnDismiss(MainActivity mainActivity, int id) {
		activity = mainActivity;
		dialogId = id;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		AdPreferences.setShowTutorial(activity.getApplicationContext(), false);
		activity.optionsPanel.refresh();
		activity.removeDialog(dialogId);
	}
}
