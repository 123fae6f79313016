/*
 * Responds to the undo bar shown after a tattoo is removed. Undo puts the tattoo back at its old
 * position. Hiding or clearing the bar marks the removal final, releases the tattoo and drops the
 * fragment's undo bar reference.
 */
package com.mobile.bizo.tattoolibrary;

final class UndoRemoveListener implements com.mobile.bizo.undobar.UndoBarListener {
    private EffectFragment fragment;
    private final TattooEditor tattoo;
    private boolean undone;
    private final int position;

    UndoRemoveListener(EffectFragment fragment, TattooEditor tattoo, int position) {
        this.fragment = fragment;
        this.tattoo = tattoo;
        this.position = position;
    }

    @Override
    public final void onUndo() {
        // Once hide or clear has released the tattoo, a later undo does nothing, so a released
        // tattoo is never added back.
        if (!undone) {
            fragment.effectView.addTattoo(tattoo, position, true);
            fragment.updateMode(false);
            fragment.deleteUndoBar = null;
        }
    }

    @Override
    public final void onHide() {
        finishUndo();
        fragment.deleteUndoBar = null;
    }

    @Override
    public final void onClear() {
        finishUndo();
        fragment.deleteUndoBar = null;
    }

    private void finishUndo() {
        undone = true;
        tattoo.release();
    }
}
