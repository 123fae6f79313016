package com.mobile.bizo.tattoolibrary;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for a BaseEffectView that, on a double tap, calls translateCentered with the
 * view's doubleTapScaleFactor and the tap's coordinates.
 */
final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    private BaseEffectView view;

    DoubleTapListener(BaseEffectView effectView) {
        this.view = effectView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        this.view.translateCentered(view.doubleTapScaleFactor, event.getX(), event.getY());
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true claims the first touch, which GestureDetector needs before it can report
        // the double tap.
        return true;
    }
}
