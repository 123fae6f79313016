/*
 * Result callback for one thumbnail load, tied to the holder and the position it was requested
 * for; a result counts as stale once the holder has been rebound to another position.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

final class ThumbnailLoadCallback implements BitmapResultCallback {
  private GalleryAdapter adapter;
  private final GalleryViewHolder holder;
  private final int position;
  
  ThumbnailLoadCallback(GalleryAdapter adapter, GalleryViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  final boolean isStale() {
    return holder.getPosition() != position;
  }
  
  @Override
  public final boolean isValid() {
    return !isStale();
  }

  @Override
  public final void onBitmapLoaded(Bitmap bitmap) {
    // The bitmap is handed to the UI thread, where ThumbnailSetRunnable checks staleness again
    // because the holder can be rebound before it runs.
    adapter.activity.runOnUiThread(new ThumbnailSetRunnable(this, holder, bitmap));
  }
}
