/*
 * Dialog button listener that opens the activity's code-unlock dialog, handing it a fresh
 * BatchUnlockCallback built from this listener's settings on every click.
 */
package com.mobile.bizo.common;

import android.content.DialogInterface;

import com.mobile.bizo.key.UnlockCallback;

class BatchUnlockClickListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible so BatchUnlockCallback can reach the activity through its owner reference
     * when it falls back to key unlocking.
     */
    final AppLibraryActivity activity;
    private final boolean showUnlockVerifyingDialog;
    private final UnlockCallback unlockListener;
    private final String keyFallbackAppName;

    BatchUnlockClickListener(AppLibraryActivity activity, boolean showUnlockVerifyingDialog, UnlockCallback unlockListener, String keyFallbackAppName) {
        super();
        this.activity = activity;
        this.showUnlockVerifyingDialog = showUnlockVerifyingDialog;
        this.unlockListener = unlockListener;
        this.keyFallbackAppName = keyFallbackAppName;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.showBatchUnlockDialog(showUnlockVerifyingDialog, new BatchUnlockCallback(this, unlockListener, keyFallbackAppName));
    }
}
