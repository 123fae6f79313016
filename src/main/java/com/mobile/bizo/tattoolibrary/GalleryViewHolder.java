/*
 * Per-item view holder kept in a grid cell's tag: the thumbnail view is fixed, while position
 * changes each time the cell is rebound.
 */
package com.mobile.bizo.tattoolibrary;

final class GalleryViewHolder {
  public final GalleryImageView image;
  private int position;
  
  public GalleryViewHolder(GalleryImageView image, int position) {
    this.image = image;
    this.position = position;
  }
  
  public final int getPosition() {
    return position;
  }
  
  public final void setPosition(int position) {
    this.position = position;
  }
}
