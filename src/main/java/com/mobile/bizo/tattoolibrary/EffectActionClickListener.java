/*
 * Click listener that forwards every click to the fragment's addTattoo, whatever view was clicked.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class EffectActionClickListener implements View.OnClickListener {
  private EffectFragment fragment;
  
  EffectActionClickListener(EffectFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.addTattoo();
  }
}
