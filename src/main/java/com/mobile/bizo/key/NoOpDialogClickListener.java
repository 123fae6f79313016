package com.mobile.bizo.key;

import android.content.DialogInterface;

/**
 * Does nothing: it only makes the dialog create its button, whose click is then handled by another listener.
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	NoOpDialogClickListener(KeyActivity activity) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
