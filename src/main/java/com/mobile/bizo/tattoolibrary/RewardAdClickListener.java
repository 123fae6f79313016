package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Listener for reward ad on click routine.
 *
 */
final class RewardAdClickListener implements View.OnClickListener {
    /**
     * Reference to parent activity.
     */
	PicsActivity activity;
	
	/**
	 * Tag of selected tattoo
	 */
	private final String tag;
	
	/**
	 * RewardAdClickListener constructor
	 * @param activity - parent activity to obtain data sources
	 * @param tag - tag of selected tattoo in tattoo picker
	 */
	RewardAdClickListener(PicsActivity activity, String tag) {
		this.activity = activity;
		this.tag = tag;
	}
	
	/**
	 * Shows the rewarded ad to the user and dismisses the reward dialog.
	 */
	@Override
	public final void onClick(View v) {
		activity.interstitialHelper.showAd(activity, new RewardAdListener(this, tag));
		activity.purchaseDialog.dismiss();
	}
}
