/*
 * Grid cell image view that draws a main bitmap, then a lock overlay and a label overlay on the
 * area the main image occupies on screen. setBitmaps supplies all three bitmaps. The optional
 * RectTransformer setters let each overlay's rectangle be derived from that area, and onDraw
 * computes the area before drawing both overlays.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridPictureImageView extends ImageView {
	/**
	 * Screen-space bounds of the main image, recomputed in each onDraw and shared by both overlay
	 * draws.
	 */
	private RectF overlayRect = new RectF();

	private RectTransformer lockSizeObtainer;
	private RectTransformer newLabelSizeObtainer;

	private Bitmap newLabelBitmap;
	private Bitmap mainBitmap;
	private Bitmap lockBitmap;

	public GridPictureImageView(Context context) {
		super(context);
	}

	public GridPictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridPictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
 
	public void setLockSizeObtainer(RectTransformer obtainer) {
		this.lockSizeObtainer = obtainer;
	}

	public void setNewLabelSizeObtainer(RectTransformer obtainer) {
		this.newLabelSizeObtainer = obtainer;
	}
	
	public final void setBitmaps(Bitmap mainBitmap, Bitmap lockBitmap, Bitmap newLabelBitmap) {
		this.mainBitmap   = mainBitmap;
		this.lockBitmap   = lockBitmap;
		this.newLabelBitmap = newLabelBitmap;
		
		// Only the main bitmap becomes the ImageView drawable; onDraw paints the overlays itself.
		super.setImageBitmap(mainBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null or recycled main bitmap skips all drawing, overlays included, since drawing a
		// recycled bitmap throws.
		if(this.mainBitmap == null || this.mainBitmap.isRecycled()) {
			return;
		} 
		
		super.onDraw(canvas);

		{
			final Bitmap bitmap = this.mainBitmap;
			overlayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Maps the bitmap bounds through the image matrix so the rectangle matches where the
			// scale type placed the image.
			this.getImageMatrix().mapRect(overlayRect);
		}
		
		drawOverlay(canvas, lockBitmap, lockSizeObtainer);
		// Drawn second, so the label appears above the lock where the two overlap.
		drawOverlay(canvas, newLabelBitmap, newLabelSizeObtainer);
	}
	
	/** @return true if successfully drawn, otherwise false */
	private boolean drawOverlay(Canvas canvas, Bitmap overlayBitmap, RectTransformer overlayObtainer) {
		if(overlayBitmap == null || overlayBitmap.isRecycled()) {
			return false;
		}
		
		RectF lockRect;
		// Without an obtainer, the overlay is stretched over the whole main image area.
		if(overlayObtainer != null) {
			lockRect = overlayObtainer.mapRect(overlayRect, canvas.getWidth(), canvas.getHeight());
		} else {
			lockRect = overlayRect;
		}
		
		canvas.drawBitmap(overlayBitmap, null, lockRect, null);
		
		return true;
	}
}
