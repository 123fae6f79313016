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
        if (!undone) {
            fragment.effectView.insertTattoo(tattoo, position, true);
            fragment.updateMode(false);
            EffectFragment.setRemoveUndoBar(fragment, null);
        }
    }

    @Override
    public final void onHide() {
        finishUndo();
        EffectFragment.setRemoveUndoBar(fragment, null);
    }

    @Override
    public final void onClear() {
        finishUndo();
        EffectFragment.setRemoveUndoBar(fragment, null);
    }

    private void finishUndo() {
        undone = true;
        tattoo.release();
    }
}
