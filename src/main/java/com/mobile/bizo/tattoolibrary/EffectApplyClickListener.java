/*
 * Undo click handler: in photo mode the effect view undoes itself, otherwise the current tattoo's
 * last command is popped and applied to the view, then the undo button is refreshed in every case.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class EffectApplyClickListener implements View.OnClickListener {
  private EffectFragment fragment;
  
  EffectApplyClickListener(EffectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    if(fragment.isPhotoMode()) {
      fragment.effectView.undo();
    } else {
      EffectView effectView = fragment.effectView;
      TattooEditor tattoo = effectView.getCurrentTattoo();
      // With no current tattoo or an empty command stack the view is left unchanged.
      if(tattoo != null) {
        EffectOption command = tattoo.popCommand();
        if(command != null) {
          command.applyTo(effectView);
        }
      }
    }
    fragment.refreshUndoButton();
  }
}
