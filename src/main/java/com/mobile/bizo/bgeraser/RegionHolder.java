package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;

public final class RegionHolder {
  public final EraseHelper region;

  public RegionHolder(Bitmap regionBitmap, Bitmap fullBitmap, EraseHelper region) {
    this.region = region;
  }
}
