package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the given dialog when a view is clicked.
 *
 */
final class DialogDismissClickListener implements View.OnClickListener {
	/**
     * reference to dialog
     */
    private final Dialog dialog;
    
    /**
     * inner constructor with effect obtaining pointer to dialog object
     * @param dialog - dialog object to dismiss
     */
    DialogDismissClickListener(Dialog dialog) {
    	this.dialog = dialog;
    }
    
    /**
     * closes the dialog
     */
    @Override
	public final void onClick(View v) {
    	this.dialog.dismiss();
	}
}
