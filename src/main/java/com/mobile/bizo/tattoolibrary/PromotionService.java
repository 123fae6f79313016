/*
 * Runs promotion checks in the background. When an update is due, it flags that promotions need
 * updating and records the update time. When a promotion is also needed, it refreshes the
 * preference store and shows a notification, but only if notifications and ads are allowed and the
 * caller did not disable it.
 */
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
        if (PromotionScheduler.isUpdateDue(context) == false) {
            return;
        }
        TattooManager.setPromotionUpdateNeeded(context, true);
        // Marked as updated before the promotion check, so a due update is recorded even when no
        // promotion follows.
        PromotionScheduler.markUpdated(context);
        if (PromotionScheduler.isPromotionNeeded(context) == false) {
            return;
        }
        TattooLibraryApp mainApp = (TattooLibraryApp) getApplication();
        mainApp.getPreferenceStore().refresh();

        // Callers can pass this extra to run the update without any notification.
        boolean disableNotification = intent.getBooleanExtra("disableNotification", false);
        boolean adsAllowed = AdPreferences.areAdsAllowed(context);

        // Display notification
        if (PromotionScheduler.isNotificationAllowed(context) && !disableNotification && adsAllowed) {
            PromotionScheduler.showNotification(context);
        }
    }
}
