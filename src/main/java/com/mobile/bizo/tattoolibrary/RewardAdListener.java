package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import java.util.Map;

/**
 * Listener for {@link PicsActivity#rewardedAd} rewarded ad
 *
 */
final class RewardAdListener implements com.applovin.b.e {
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
	 * @see com.applovin.b.e#a(com.applovin.b.a, int)
	 */
	@Override
	public final void a(com.applovin.b.a ad, int code) {
		this.showErrorToast();
	}

	/**
	 * Reward granted: unlocks the tattoo, shows a confirmation and notifies the activity.
	 */
	@Override
	public final void a(com.applovin.b.a ad, Map response) {
		//unlocking this tattoo
		TattooManager.unlockTattoo(parent.activity.getApplicationContext(), tag);
		Toast.makeText(parent.activity.getApplicationContext(), 2131361989, Toast.LENGTH_SHORT).show();
		parent.activity.refreshCurrentTab();
	}

	/**
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.b.e#b(com.applovin.b.a, java.util.Map)
	 */
	@Override
	public final void b(com.applovin.b.a ad, Map response) {
		this.showErrorToast();
	}

	/**
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.b.e#c(com.applovin.b.a, java.util.Map)
	 */
	@Override
	public final void c(com.applovin.b.a ad, Map response) {
		this.showErrorToast();
	}

	/**
	 * {@inheritDoc} (non-Javadoc)
	 * @see com.applovin.b.e#a()
	 */
	@Override
	public final void a() {
		this.showErrorToast();
	}
	
	/**
	 * Shows the reward failure toast
	 */
	private void showErrorToast() {
		Toast.makeText(parent.activity.getApplicationContext(), 2131361858, Toast.LENGTH_SHORT).show();
	}
}
