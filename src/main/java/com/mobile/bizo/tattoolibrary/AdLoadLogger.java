package com.mobile.bizo.tattoolibrary;

import android.util.Log;

final class AdLoadLogger implements com.applovin.b.d {
    AdLoadLogger(InterstitialAdHelper helper) {
        
    }

    @Override
    public final void a(int errorCode) {
        Log.e("test", "failedToReceiveAd, error=" + errorCode);
    }

    @Override
    public final void a(com.applovin.b.a ad) {
        Log.e("test", "adReceived");
    }
}
