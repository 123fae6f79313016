/*
 * Click handler that opens the effect fragment's tools panel, whichever view was clicked.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class ShowMenuClickListener implements View.OnClickListener {
    private EffectFragment fragment;


    ShowMenuClickListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getToolsPanel().show();
    }
}
