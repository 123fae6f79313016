/*
 * Immutable pairing of a name and a bitmap, optionally tagged with an order; hasOrder tells
 * whether an order was supplied, because the two-argument constructor stores order 0 with hasOrder
 * false.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

public final class BitmapItem {
  public final String name;
  public final Bitmap bitmap;

  public final boolean hasOrder;
  public final int order;

  public BitmapItem(String name, Bitmap bitmap) {
    this(name, bitmap, false, 0);
  }

  public BitmapItem(String name, Bitmap bitmap, int order) {
    this(name, bitmap, true, order);
  }

  private BitmapItem(String name, Bitmap bitmap, boolean hasOrder, int order) {
    this.name = name;
    this.bitmap = bitmap;
    this.hasOrder = hasOrder;
    this.order = order;
  }
}
