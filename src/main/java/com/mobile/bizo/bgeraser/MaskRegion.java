/*
 * Pairs a new, empty Path (passed to Action) with the manual mode it belongs to.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Path;

public final class MaskRegion extends Action {
    public final EraseView.ManualMode mode;

    public MaskRegion(EraseView.ManualMode mode) {
        super(new Path());
        this.mode = mode;
    }
}
