/*
 * Maps a rectangle to a RectF, given the width and height of the view.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

public interface RectTransformer {
  public RectF mapRect(RectF r, int viewWidth, int viewHeight);
}
