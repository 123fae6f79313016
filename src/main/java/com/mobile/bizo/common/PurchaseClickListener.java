/*
 * Dialog button listener that starts a purchase, choosing the billing route at click time.
 */
package com.mobile.bizo.common;

import android.content.DialogInterface;

class PurchaseClickListener implements DialogInterface.OnClickListener {

    final AppLibraryActivity activity;
    private final String amazonSku;
    private final String billingItemId;

    PurchaseClickListener(AppLibraryActivity activity, String amazonSku, String billingItemId) {
        super();

        this.activity = activity;
        this.amazonSku = amazonSku;
        this.billingItemId = billingItemId;
    }

    public void onClick(DialogInterface dialog, int which) {
        // All three conditions must hold for purchaseAmazonItem; a null amazonSku always falls
        // back to purchaseItem with billingItemId.
        if(amazonSku != null && activity.isAppFromAmazonAppStore() && activity.isAmazonBillingEnabled()) {
            //Billing system is from Amazon
            activity.purchaseAmazonItem(amazonSku);
        } else {
            //Billing system is not from Amazon
            activity.purchaseItem(billingItemId);
        }
    } 
}
