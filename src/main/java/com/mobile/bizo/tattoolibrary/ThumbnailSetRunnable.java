/*
 * Runs on the UI thread to set a loaded thumbnail on its holder's image, skipping it when the
 * owning callback reports that the holder now shows another position.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class ThumbnailSetRunnable implements Runnable {
  private final GalleryViewHolder holder;
  private final Bitmap bitmap;
  private ThumbnailLoadCallback owner;
  
  ThumbnailSetRunnable(ThumbnailLoadCallback owner, GalleryViewHolder holder, Bitmap bitmap) {
    this.owner = owner;
    this.holder = holder;
    this.bitmap = bitmap;
  }
  
  @Override
  public final void run() {
    if (!owner.isStale()) {
      holder.image.setThumbBitmap(bitmap);
    }
  }
}
