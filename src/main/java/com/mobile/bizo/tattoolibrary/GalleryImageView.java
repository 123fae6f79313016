/*
 * Image view that paints a thumbnail behind its normal content. The thumbnail is scaled to fill
 * the whole view, and any overflow is cropped equally from both sides.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {

	/**
	 * Optional; when null, only the ImageView's own content is drawn.
	 */
	private Bitmap thumbBitmap;
	/**
	 * Reused on every draw so that drawing allocates nothing.
	 */
	private Rect srcRect = new Rect();
	private RectF destRect = new RectF();

	public GalleryImageView(Context context) {
		super(context);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setThumbBitmap(Bitmap bitmap) {
		this.thumbBitmap = bitmap;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			final int viewWidth = this.getWidth();
			final int viewHeight = this.getHeight();

			if (thumbBitmap != null && viewWidth > 0 && viewHeight > 0) {
				final int bitmapWidth = thumbBitmap.getWidth();
				final int bitmapHeight = thumbBitmap.getHeight();

				final float ratioX = (float) bitmapWidth / viewWidth;
				final float ratioY = (float) bitmapHeight / viewHeight;
				// The smaller ratio picks the crop: a 400x200 bitmap in a 100x100 view gives
				// ratios 4 and 2, so ratio 2 and a 200x200 source region.
				final float ratio = Math.min(ratioX, ratioY);

				final int scaledViewW = (int) (viewWidth * ratio);
				final int scaledViewH = (int) (viewHeight * ratio);

				// Centers that region; here offsetX is (400-200)/2 = 100 and offsetY is 0, so
				// srcRect runs from 100,0 to 300,200.
				final int offsetX = (bitmapWidth - scaledViewW) / 2;
				final int offsetY = (bitmapHeight - scaledViewH) / 2;

				srcRect.set(offsetX, offsetY, scaledViewW + offsetX, scaledViewH + offsetY);
				destRect.set(0, 0, viewWidth, viewHeight);
				canvas.drawBitmap(thumbBitmap, srcRect, destRect, null);
			}
			// Runs after the thumbnail so the ImageView's drawable lands on top of it.
			super.draw(canvas);
		} catch(Exception e) {
			Log.e("GalleryImageView", "Exception while drawing view: " + e.getMessage());
		}
	}
}
