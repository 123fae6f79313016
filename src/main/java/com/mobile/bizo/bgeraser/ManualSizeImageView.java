/*
 * Image view that paints a filled, white, anti-aliased circle over its normal image content,
 * centred in the view; callers change the circle's radius through setSize, which triggers a
 * redraw.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ManualSizeImageView extends ImageView {
  private Paint    paint;
  /**
   * Circle radius in canvas units; it stays 75 until setSize is called.
   */
  private float radius = 75.0f;

  public ManualSizeImageView(final Context context) {
    super(context);
    initPaint();
  }

  public ManualSizeImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public ManualSizeImageView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  /**
   * Each call replaces the radius and invalidates the view, so the next onDraw shows the new
   * circle.
   */
  public void setSize(final float size) {
    radius = size;
    invalidate();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);
    // Integer division centres the circle on a whole pixel: a 101 by 50 view puts the centre at
    // 50, 25.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
  }
}
