/*
 * Finishes the activity when the cookies dialog is cancelled instead of answered, so cancelling
 * leaves the screen.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.DialogInterface;

class CookiesCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    CookiesCancelListener (Activity activity) {
        super();
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    } 
}
