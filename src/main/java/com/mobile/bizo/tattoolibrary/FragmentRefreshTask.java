/*
 * Event callback that refreshes the effect fragment's undo button each time onEvent fires.
 */
package com.mobile.bizo.tattoolibrary;

final class FragmentRefreshTask extends Placeholder {
    private EffectFragment fragment;

    FragmentRefreshTask(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEvent() {
        fragment.refreshUndoButton();
    }
}
