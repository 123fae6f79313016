/*
 * Handles a photo rotation result for its EffectFragment: success calls onCancel, and failure
 * shows an error toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

final class RotateResultListener
    implements BooleanCallback {
  
  private EffectFragment fragment;

  RotateResultListener(EffectFragment paramEffectFragment)
  {
    this.fragment = paramEffectFragment;
  }
  
  @Override
  public final void onResult(boolean paramBoolean) {
    if (paramBoolean) {
      fragment.onCancel();
    }
    else {
      Toast.makeText(fragment.getActivity(), "Error while rotating photo", Toast.LENGTH_SHORT).show();
    }
    // This is cleared on both paths, so either outcome releases the busy flag.
    fragment.busy = false;
  }
}
