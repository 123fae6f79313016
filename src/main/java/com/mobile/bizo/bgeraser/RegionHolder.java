/*
 * Wraps the EraseHelper built for a loaded region so it can travel inside a ResultHolder.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;

public final class RegionHolder {
  public final EraseHelper eraseHelper;

  public RegionHolder(Bitmap previewBitmap, Bitmap regionBitmap, EraseHelper eraseHelper) {
    this.eraseHelper = eraseHelper;
  }
}
