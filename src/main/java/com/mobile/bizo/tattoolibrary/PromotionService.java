package com.mobile.bizo.tattoolibrary;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class PromotionService extends IntentService {
    public PromotionService() {
        super("PromotionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (android.support.v4.a.a.c(context) == false) {
            return;
        }
        TattooManager.setPromotionUpdateNeeded(context, true);
        android.support.v4.a.a.e(context);
        if (android.support.v4.a.a.a(context) == false) {
            return;
        }
        TattooLibraryApp mainApp = (TattooLibraryApp) getApplication();
        mainApp.getPreferenceStore().refresh();

        boolean disableNotification = intent.getBooleanExtra("disableNotification", false);
        boolean adsAllowed = AdPreferences.areAdsAllowed(context);

        // Display notification
        if (android.support.v4.a.a.b(context) && !disableNotification && adsAllowed) {
            android.support.v4.a.a.d(context);
        }
    }
}
