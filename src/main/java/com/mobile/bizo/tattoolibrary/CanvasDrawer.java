/*
 * Callback interface whose implementations draw onto the Canvas they are handed.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Canvas;

public interface CanvasDrawer {
  public void draw(Canvas canvas);
}
