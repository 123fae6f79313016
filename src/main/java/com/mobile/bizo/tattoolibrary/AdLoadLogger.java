/*
 * Receives the result of an AppLovin ad preload and only writes it to the error log under the tag
 * "test".
 */
package com.mobile.bizo.tattoolibrary;

import android.util.Log;

final class AdLoadLogger implements com.applovin.sdk.AppLovinAdLoadListener {
    AdLoadLogger(InterstitialAdHelper helper) {
        
    }

    @Override
    public final void failedToReceiveAd(int errorCode) {
        // On failure the SDK error code is logged as-is.
        Log.e("test", "failedToReceiveAd, error=" + errorCode);
    }

    @Override
    public final void adReceived(com.applovin.sdk.AppLovinAd ad) {
        Log.e("test", "adReceived");
    }
}
