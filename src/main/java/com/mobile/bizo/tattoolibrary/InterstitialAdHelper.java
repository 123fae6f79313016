package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.content.Context;

public final class InterstitialAdHelper {
    private com.applovin.adview.b interstitialAd;

    public InterstitialAdHelper(Context context) {
        interstitialAd = new com.applovin.adview.b(com.applovin.b.m.b(context));
        loadAd();
    }
    
    public final boolean isAdReady() {
        return interstitialAd.a();
    }
    
    public final boolean showAd(Activity activity, com.applovin.b.e adSize) {
        if(interstitialAd.a()) {
            interstitialAd.a(activity, adSize, null, new InterstitialReloadListener(this));
            return true;
        }
        
        return false;
    }
    
    protected final void loadAd() {
        interstitialAd.a(new AdLoadLogger(this));
    }
}
