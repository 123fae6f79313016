package com.mobile.bizo.key;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * OK button of the key unlock dialog: a malformed key is refused (onMalformedKeyError) and the dialog stays open,
 * otherwise the dialog is closed and the key is checked.
 */
final class UnlockKeyClickListener implements View.OnClickListener {
	private KeyActivity activity;
	private EditText input;
	private String productGroup;
	private String unlockedText;
	private AlertDialog dialog;
	
	UnlockKeyClickListener(KeyActivity activity, EditText input, String productGroup, String malformedKeyErrorText, String unlockedText, AlertDialog dialog) {
		this.activity = activity;
		this.input = input;
		this.productGroup = productGroup;
		this.unlockedText = unlockedText;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if(activity.unlockWithKeyAsync(productGroup, input.getText().toString(), unlockedText, null)) {
			dialog.dismiss();
		}
	}
}
