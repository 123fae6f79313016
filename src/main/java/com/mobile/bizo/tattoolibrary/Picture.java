/*
 * Base for tattoo pictures. It holds a name, free flag, sort order, color flag and new flag fixed
 * at construction, plus a bitmap that stays null until setBitmap. Subclasses supply the image data
 * through openStream.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.InputStream;

public abstract class Picture extends ThumbnailLoader {
  private Bitmap bitmap;
  private String name;
  private boolean free;
  private int order;
  private boolean color;
  private boolean isNew;

  public Picture(String name, boolean free, int order, boolean color, boolean isNew) {
    this.name = name;
    this.free = free;
    this.order = order;
    this.color = color;
    this.isNew = isNew;
  }
  
  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public final Bitmap getBitmap() {
    return bitmap;
  }

  public final boolean isFree() {
    return free;
  }

  public final String getName() {
    return name;
  }

  public final int getOrder() {
    return order;
  }

  public final boolean isColor() {
    return color;
  }

  public final boolean isNew() {
    return isNew;
  }
  
  /**
   * An implementation can return null when its source cannot be opened, as FilePicture does.
   */
  public abstract InputStream openStream();
}
