/*
 * Button handler for the code entry dialog that submits the entered code through the activity's
 * asynchronous code unlock.
 */
package com.mobile.bizo.key;

import android.content.DialogInterface;
import android.widget.EditText;

final class UnlockDialogClickListener implements DialogInterface.OnClickListener {
	private BatchActivity activity;
	private EditText input;
	private boolean wasNotVerified;
	private UnlockCallback unlockCallback;
	
	UnlockDialogClickListener(BatchActivity activity, EditText input, boolean wasNotVerified, UnlockCallback unlockCallback) {
		this.activity = activity;
		this.input = input;
		this.wasNotVerified = wasNotVerified;
		this.unlockCallback = unlockCallback;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The code is trimmed of surrounding spaces; the button index is ignored, so any button
		// using this listener submits.
		activity.unlockWithBatchCodeAsync(input.getText().toString().trim(), wasNotVerified, unlockCallback);
	}
}
