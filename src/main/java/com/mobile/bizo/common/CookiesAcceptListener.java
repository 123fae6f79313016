/*
 * Dialog button listener that records cookie acceptance through
 * AppLibraryActivity.setCookiesAccepted; which button was pressed is not checked.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.DialogInterface;

class CookiesAcceptListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    CookiesAcceptListener(Activity activity) {
        super();

        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppLibraryActivity.setCookiesAccepted(activity, true);
    } 
}
