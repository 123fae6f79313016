/*
 * Click handler that switches the given effect fragment into move mode, whichever view was
 * clicked.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class MoveModeClickListener implements View.OnClickListener {
    private EffectFragment fragment;

    MoveModeClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.setMode(Mode.MOVE);
    }
}
