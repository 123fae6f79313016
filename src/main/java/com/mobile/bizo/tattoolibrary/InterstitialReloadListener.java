package com.mobile.bizo.tattoolibrary;

final class InterstitialReloadListener implements com.applovin.b.c {
    private InterstitialAdHelper helper;

    InterstitialReloadListener(InterstitialAdHelper adHelper) {
        this.helper = adHelper;
    }

    @Override
    public final void a_(com.applovin.b.a ad) {
        this.helper.loadAd();
    }

    @Override
    public final void b(com.applovin.b.a ad) {
    }
}
