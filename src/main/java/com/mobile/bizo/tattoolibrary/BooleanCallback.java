/*
 * Callback that receives one boolean result, as taken by EffectHost's applyMatrix and rotate.
 */
package com.mobile.bizo.tattoolibrary;

public interface BooleanCallback {
  public void onResult(boolean res);
}
