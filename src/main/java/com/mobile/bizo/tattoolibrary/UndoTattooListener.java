/*
 * Listens to the undo bar shown after a tattoo is replaced. Undo swaps the saved tattoo back in at
 * its position, and undo, hide and clear all mark the listener finished, clearing the fragment's
 * replaced-tattoo id and undo-bar reference.
 */
package com.mobile.bizo.tattoolibrary;

final class UndoTattooListener implements com.mobile.bizo.undobar.UndoBarListener {
    private boolean undone;
    private EffectFragment fragment;
    private final int position;
    private final TattooEditor tattoo;

    UndoTattooListener(EffectFragment fragment, int position, TattooEditor tattoo) {
        this.fragment = fragment;
        this.position = position;
        this.tattoo = tattoo;
    }

    @Override
    public final void onUndo() {
        // The undone flag lets undo act only once; after a hide or clear, a late undo does
        // nothing.
        if (!undone) {
            fragment.effectView.removeTattoo(position);
            fragment.effectView.addTattoo(tattoo, position, true);
            fragment.updateMode(false);
            undoAndRestore();
        }
    }

    @Override
    public final void onHide() {
        undoAndRestore();
    }

    @Override
    public final void onClear() {
        undoAndRestore();
    }

    private void undoAndRestore() {
        undone = true;
        fragment.replacedTattooId = -1;
        fragment.resetUndoBar = null;
    }
}
