/*
 * Dialog button handler that calls onConfirm on the activity's effect fragment; when the activity
 * holds no such fragment, the click does nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	
	DialogCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(this.activity.effectFragment != null) {
			this.activity.effectFragment.onConfirm();
		}
	}
}
