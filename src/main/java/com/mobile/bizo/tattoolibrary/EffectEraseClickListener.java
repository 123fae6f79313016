/*
 * On click, switches the fragment to erase mode, or in photo mode only shows the toast asking to
 * select a tattoo.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class EffectEraseClickListener implements View.OnClickListener {
  private EffectFragment fragment;
  
  EffectEraseClickListener(EffectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    if(fragment.isPhotoMode())
      fragment.showSelectTattooToast();
    else
      fragment.setMode(Mode.ERASE);
  }
}
