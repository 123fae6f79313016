package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

/**
 * Runs the activity action when a dialog button is clicked.
 *
 */
final class DialogCancelClickListener implements DialogInterface.OnClickListener {
	/**
	 * Custom parent
	 */
	private PicsActivity activity;
	
	/**
	 * inner constructor
	 * @param activity - parent activity to obtain data sources
	 */
	DialogCancelClickListener(PicsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.onActionClicked();
	}
}
