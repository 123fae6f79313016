/*
 * Holds a BaseActivity and two flags fixed at construction, and when run calls its
 * onPurchaseSucceeded with them, so the call can be posted and run later.
 */
package com.mobile.bizo.tattoolibrary;

final class ActivityCallRunnable implements Runnable {
    private final boolean animatedFlag;
    private BaseActivity activity;
    private final boolean visibleFlag;
    
    ActivityCallRunnable(BaseActivity activity, boolean visible, boolean animated) {
        this.activity = activity;
        visibleFlag = visible;
        animatedFlag = animated;
    }
    
    @Override
    public final void run() {
        activity.onPurchaseSucceeded(visibleFlag, animatedFlag);
    }
}
