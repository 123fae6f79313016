package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdCallback;

/**
 * Interstitial ads manager.
 * Serves for ads display.
 *
 */
public class AppLovinInterstitialAdManager implements AbstractAdManager {
	/**
	 * Parent activity used to interstitial ads display.
	 */
	private Activity activity;
	
	/**
	 * @param activity - parent activity which can be used to interstitial ads display
	 */
	public AppLovinInterstitialAdManager(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * @return boolean saying if ads could be displayed
	 */
	@Override
	public boolean isAdReady() {
		return AppLovinInterstitialAd.isAdReadyToDisplay(activity);
	}
	
	/**
	 * Shows an ad without a callback.
	 * @see #showFullscreenAd(com.mobile.bizo.ads.AdCallback)
	 */
	@Override
	public boolean showFullscreenAd() {
		return showFullscreenAd(null);
	}
	
	/**
	 * @return boolean saying if ads showing has been started
	 */
	@Override
	public boolean showFullscreenAd(AdCallback adCallback) {
        // Disabled ads are reported as onAdsDisabled, not as a failed load, and no SDK call is
        // made.
        if (!areAdsEnabled()) {
            if (adCallback != null)
                adCallback.onAdsDisabled(this);
            return false;
        }
		
		// A new dialog is made for every show.
		com.applovin.adview.AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(com.applovin.sdk.AppLovinSdk.getInstance(this.activity), this.activity);
		
		// Nothing is retried here: a show with no ready ad ends at once with onAdFailedToLoad.
		if(!adDialog.isAdReadyToDisplay()) {
            if (adCallback != null)
                adCallback.onAdFailedToLoad(this);
            return false;
        }
    	// The caller's callback, null when none was given, goes to the display listener for this
    	// show only.
    	adDialog.setAdDisplayListener(new TattooManager(this, adCallback));
    	adDialog.show();

		return true;
	}

    /**
     * Checked before anything else in showFullscreenAd.
     */
    protected boolean areAdsEnabled() {
        //subclasses may disable ads
        return true;
    }
}
