/*
 * When a dialog is dismissed, puts the options panel back to its starting state with the default
 * title and shows it, then opens dialog 13.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class ResetAndShowDialog13OnDismiss implements DialogInterface.OnDismissListener {
	private final int dialogId;
	private MainActivity activity;

	ResetAndShowDialog13OnDismiss(MainActivity mainActivity, int id) {
		activity = mainActivity;
		dialogId = id;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		activity.optionsPanel.reset();
		activity.getOptionsPanel().setHeader(activity.getString(R.string.options_panel_title));
		activity.getOptionsPanel().show();
		activity.showDialog(13);
		// removeDialog drops the dismissed dialog saved under this id, so a later showDialog with
		// that id builds it again.
		activity.removeDialog(dialogId);
	}
}
