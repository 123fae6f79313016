/*
 * Contract between the effect fragment and the view that renders it: binding, setup, matrix and
 * rotation changes reported through BooleanCallback, reset, finish, redraw and tutorials.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

public interface EffectHost {
  public void bindFragment(EffectFragment effectFragment);
  public void prepareView();
  public void applyMatrix(boolean selectedMode, Matrix matrix, BooleanCallback callback);
  public void rotate(RotateBitmapTask.RotationAngle angle, BooleanCallback callback);
  public void resetView();
  public void finishView();
  public void invalidateView();
  public void showTutorial(TutorialPart tutorialPart);
}
