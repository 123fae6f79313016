package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

/**
 * Notifies {@link DialogDismissNotifier} when a dialog is dismissed.
 *
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	/**
	 * Inner constructor
	 */
	DialogDismissListener(PicsActivity activity) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		DialogDismissNotifier.instance.onDialogDismissed();
	}
}
