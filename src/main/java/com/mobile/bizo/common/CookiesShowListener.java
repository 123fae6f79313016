/*
 * Runs when the cookies dialog appears and lets the user follow links in its message text.
 */
package com.mobile.bizo.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

class CookiesShowListener implements DialogInterface.OnShowListener {

    private final AlertDialog cookiesDialog;

    CookiesShowListener(AlertDialog cookiesDialog) {
        super();

        this.cookiesDialog = cookiesDialog;
    }

    /**
     * The message view is looked up here because the dialog's views exist only once it has been
     * shown.
     */
    public void onShow(DialogInterface dialog) {
        // Make links in dialog message clickable
        ((TextView) cookiesDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
