/*
 * Wraps an UnlockCallback for a code unlock started from BatchUnlockClickListener, passing success
 * and restore events straight through and, on failure, optionally retrying the same code as an
 * unlock key through the owner's activity.
 */
package com.mobile.bizo.common;

import com.batch.android.FailReason;
import com.mobile.bizo.key.UnlockCallback;

class BatchUnlockCallback implements UnlockCallback {

    final BatchUnlockClickListener owner;
    private final UnlockCallback unlockListener;
    private final String keyFallbackAppName;

    BatchUnlockCallback(BatchUnlockClickListener owner, UnlockCallback unlockListener, String keyFallbackAppName) {
        super();
        this.owner = owner;
        this.unlockListener = unlockListener;
        this.keyFallbackAppName = keyFallbackAppName;
    }

    public void onUnlockSuccess(String id) {
        if(unlockListener != null) {
            unlockListener.onUnlockSuccess(id);
        }
    }

    /**
     * The listener decides the return value only when no fallback app is set or the code is not a
     * well-formed key, and it stays false when there is no listener. Otherwise the fail reason is
     * stored on the activity, an async key unlock starts with an empty third argument, and true is
     * returned.
     */
    public boolean onUnlockFailed(String id, FailReason failReason) {
        boolean stopListening = false;
        if (keyFallbackAppName == null || owner.activity.isUnlockKeyMalformed(id)) {
            if (unlockListener != null) {
                stopListening = unlockListener.onUnlockFailed(id, failReason);
            }
        }
        else {
            // Retry the code as an unlock key; the batch failure is reported if that fails too
            owner.activity.batchUnlockFailReason = failReason;
            owner.activity.unlockWithKeyAsync(keyFallbackAppName, id, "", owner.activity.getBatchVeryfingMessage());
            stopListening = true;
        }

        return stopListening;
    }

    public void onRestoreNeeded(String id) {
        if (unlockListener != null) {
            unlockListener.onRestoreNeeded(id);
        }
    }

}
