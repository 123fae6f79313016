/*
 * Wraps one AppLovin incentivized interstitial. The constructor starts a preload, showAd displays
 * the ad only when it is ready, and InterstitialReloadListener calls loadAd whenever a shown ad is
 * hidden.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.content.Context;

public final class InterstitialAdHelper {
    private com.applovin.adview.AppLovinIncentivizedInterstitial interstitialAd;

    public InterstitialAdHelper(Context context) {
        interstitialAd = new com.applovin.adview.AppLovinIncentivizedInterstitial(com.applovin.sdk.AppLovinSdk.getInstance(context));
        loadAd();
    }
    
    public final boolean isAdReady() {
        return interstitialAd.isAdReadyToDisplay();
    }
    
    public final boolean showAd(Activity activity, com.applovin.sdk.AppLovinAdRewardListener rewardListener) {
        if(interstitialAd.isAdReadyToDisplay()) {
            // The click listener is null; the display listener preloads the next ad once this one
            // closes.
            interstitialAd.show(activity, rewardListener, null, new InterstitialReloadListener(this));
            return true;
        }
        
        // When nothing is ready, nothing is shown or loaded, and the caller must retry later.
        return false;
    }
    
    protected final void loadAd() {
        interstitialAd.preload(new AdLoadLogger(this));
    }
}
