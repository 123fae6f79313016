package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import java.util.Map;

/**
 * Listener for {@link PicsActivity#rewardedAd} rewarded ad
 *
 */
final class RewardAdListener implements com.applovin.sdk.AppLovinAdRewardListener {
	/**
	 * Click listener holding the parent activity.
	 */
	private RewardAdClickListener parent;
	
	/**
	 * Tag of selected item
	 */
	private final String tag;
	
	/**
	 * Constructor of RewardAdListener
	 * @param parent - parent to call back activity methods.
	 * @param tag - tag of the tattoo to unlock
	 */
	RewardAdListener(RewardAdClickListener parent, String tag) {
		this.parent = parent;
		this.tag = tag;
	}

	/*
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.sdk.AppLovinAdRewardListener#validationRequestFailed(com.applovin.sdk.AppLovinAd, int)
	 */
	@Override
	public final void validationRequestFailed(com.applovin.sdk.AppLovinAd ad, int code) {
		// Every failure callback (validation failure, over quota, rejected reward, declined view)
		// shows the same toast and leaves the tattoo locked.
		this.showErrorToast();
	}

	/**
	 * Reward granted: unlocks the tattoo, shows a confirmation and notifies the activity.
	 */
	@Override
	public final void userRewardVerified(com.applovin.sdk.AppLovinAd ad, Map response) {
		//unlocking this tattoo
		TattooManager.unlockTattoo(parent.activity.getApplicationContext(), tag);
		Toast.makeText(parent.activity.getApplicationContext(), 2131361989, Toast.LENGTH_SHORT).show();
		// The refresh comes after the unlock is stored, so the redrawn tab already sees the tattoo
		// as unlocked.
		parent.activity.refreshCurrentTab();
	}

	/**
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.sdk.AppLovinAdRewardListener#userOverQuota(com.applovin.sdk.AppLovinAd, java.util.Map)
	 */
	@Override
	public final void userOverQuota(com.applovin.sdk.AppLovinAd ad, Map response) {
		this.showErrorToast();
	}

	/**
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.sdk.AppLovinAdRewardListener#userRewardRejected(com.applovin.sdk.AppLovinAd, java.util.Map)
	 */
	@Override
	public final void userRewardRejected(com.applovin.sdk.AppLovinAd ad, Map response) {
		this.showErrorToast();
	}

	/**
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.sdk.AppLovinAdRewardListener#userDeclinedToViewAd()
	 */
	@Override
	public final void userDeclinedToViewAd() {
		this.showErrorToast();
	}
	
	/**
	 * Shows the reward failure toast
	 */
	private void showErrorToast() {
		// All toasts go through the activity held by the click listener, which must still be set
		// when the ad callback arrives.
		Toast.makeText(parent.activity.getApplicationContext(), 2131361858, Toast.LENGTH_SHORT).show();
	}
}
