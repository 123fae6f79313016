package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Runs the activity action when a view is clicked.
 *
 */
final class ActivityActionClickListener implements View.OnClickListener {
	/**
	 * reference to activity
	 */
	private PicsActivity activity;
	
	/**
	 * inner constructor
	 * @param activity - parent activity to obtain data sources
	 */
	ActivityActionClickListener(PicsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(View v) {
		activity.onActionClicked();
	}
}
