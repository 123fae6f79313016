/*
 * Grid adapter over an array of files that shows square thumbnails. It reuses item views through
 * GalleryViewHolder and fills them from the BitmapLoader cache or from an asynchronous load. That
 * load's ThumbnailLoadCallback drops results for views that have since been rebound to another
 * position.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.io.File;

final class GalleryAdapter extends ArrayAdapter {
  private LayoutInflater inflater;
  private BitmapLoader cache;
  private int thumbViewId;
  private int itemLayout;
  Activity activity;
  private int thumbSize;

  public GalleryAdapter(Activity activity, int itemLayout, int thumbViewId, int thumbSize, final File[] files, BitmapLoader cache) {
    super(activity, itemLayout, files);

    this.activity = activity;
    this.itemLayout = itemLayout;
    this.thumbViewId = thumbViewId;
    this.thumbSize = thumbSize;
    this.cache = cache;
    
    this.inflater = LayoutInflater.from(activity);
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent) {
    final File file = (File) getItem(position);

    final GalleryViewHolder holder;
    final GalleryImageView image;

    // A fresh view is inflated without a parent and gets a holder in its tag; recycled views reuse
    // that holder, so the thumbnail view is looked up once per view.
    if (convertView == null) {
      convertView = inflater.inflate(itemLayout, null);

      image = (GalleryImageView) convertView.findViewById(thumbViewId);
      
      holder = new GalleryViewHolder(image, position);

      convertView.setTag(holder);
    } else {
      holder = (GalleryViewHolder) convertView.getTag();
      image = holder.image;
    }

    convertView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));

    // Updating the holder position before any load starts is what lets pending callbacks for the
    // view's previous position see themselves as stale.
    holder.setPosition(position);

    // retrieve thumbnail from cache
    final Bitmap cached = cache.getCached(file);
    if (cached != null) { // if exists, set immediately
      image.setThumbBitmap(cached);
    } else { // if not, load in background
      // Clearing first keeps a recycled view from showing the previous file's thumbnail while the
      // new one loads.
      image.setThumbBitmap(null);
      cache.loadBitmap(file, new ThumbnailLoadCallback(this, holder, position));
    }

    return convertView;
  }
}
