/*
 * Reports the save result to the owning fragment, records a fresh touch time only when saving
 * succeeded, and clears the fragment's busy flag whatever the outcome.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.SystemClock;

final class AnimationEndListener implements BooleanCallback {
    private final boolean animate;
    private EffectFragment fragment;

    AnimationEndListener(EffectFragment fragment, boolean animate) {
        this.fragment = fragment;
        this.animate = animate;
    }

    @Override
    public final void onResult(boolean success) {
        fragment.onImageSaved(animate, success);

        if (success) {
            fragment.lastTouchTime = SystemClock.elapsedRealtime();
        }

        fragment.busy = false;
    }
}
