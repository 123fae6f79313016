/*
 * Handles drag and erase gestures on the effect view. A touch start saves the current tattoo's
 * transform and refreshes the undo button. A move writes the coordinates into the given point, may
 * switch the options layout's side and redraws the erase preview, which is visible only between
 * erase start and end.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

final class PointDragListener extends GestureAdapter {
    private final PointF point;
    private EffectFragment fragment;

    PointDragListener(EffectFragment fragment, PointF point) {
        this.fragment = fragment;
        this.point = point;
    }

    @Override
    public final void onTouchStart() {
        TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
        if (tattoo != null) {
            tattoo.pushTransform();
        }
        fragment.refreshUndoButton();
    }

    @Override
    public final void onEraseStart() {
        fragment.refreshUndoButton();
        fragment.erasePreview.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onMove(float x, float y) {
        point.set(x, y);
        // In the upper half, x below 0.45 sets RIGHT and x above 0.55 sets LEFT. For example,
        // x=0.3, y=0.2 gives RIGHT, while x=0.5 keeps the current gravity, so small moves near the
        // centre don't flip it.
        if (y < 0.5f) {
            if (x < 0.45f) {
                fragment.optionsLayout.setGravity(Gravity.RIGHT);
            } else if (x > 0.55f) {
                fragment.optionsLayout.setGravity(Gravity.LEFT);
            }
        }
        fragment.erasePreview.invalidate();
    }

    @Override
    public final void onEraseEnd() {
        fragment.erasePreview.setVisibility(View.GONE);
    }
}
