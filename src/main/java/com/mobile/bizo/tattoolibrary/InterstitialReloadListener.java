/*
 * Display listener that calls back into its helper to preload the next ad when the shown one is
 * hidden.
 */
package com.mobile.bizo.tattoolibrary;

final class InterstitialReloadListener implements com.applovin.sdk.AppLovinAdDisplayListener {
    private InterstitialAdHelper helper;

    InterstitialReloadListener(InterstitialAdHelper adHelper) {
        this.helper = adHelper;
    }

    @Override
    public final void adHidden(com.applovin.sdk.AppLovinAd ad) {
        this.helper.loadAd();
    }

    @Override
    public final void adDisplayed(com.applovin.sdk.AppLovinAd ad) {
    }
}
