/*
 * Redraws the fragment's effect view onto another canvas, shifted so the point at offset, given as
 * fractions of the effect view's size, lands at the erase preview's centre.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;

final class EffectCanvasDrawer implements CanvasDrawer {
        private EffectFragment fragment;
        private final PointF offset;
        
        EffectCanvasDrawer(EffectFragment frag, PointF offset) {
                fragment = frag;
                this.offset = offset;
        }
        
        @SuppressLint("WrongCall")
        @Override
        public final void draw(Canvas canvas) {
                canvas.save();
                // Example: offset (0.5, 0.5), a 400x400 effect view and a 100x100 preview
                // translate by -200 + 50 = -150 on each axis.
                canvas.translate(-offset.x*fragment.effectView.getWidth()+fragment.erasePreview.getWidth()/2, -offset.y*fragment.effectView.getHeight()+fragment.erasePreview.getHeight()/2);
                fragment.effectView.onDraw(canvas);
                canvas.restore();
        }

}
