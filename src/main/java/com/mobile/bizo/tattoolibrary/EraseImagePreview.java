/*
 * An ImageView that draws its image, then lets an optional CanvasDrawer paint on top, then strokes
 * an outline around the whole view; every constructor runs initPaint so the paint exists before
 * any draw.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class EraseImagePreview extends ImageView {
	private Paint outlinePaint;
	private CanvasDrawer drawCallback;

	public EraseImagePreview(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		initPaint();
	}

	public EraseImagePreview(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaint();
	}

	public EraseImagePreview(Context context) {
		super(context);
		initPaint();
	}

	@SuppressLint("NewApi")
	private void initPaint() {
		if (Build.VERSION.SDK_INT >= 11) {
			// Layer type 1 is the software layer; the call is guarded because setLayerType only
			// exists from API 11.
			setLayerType(1, null);
		}
		this.outlinePaint = new Paint();
		// -1 is 0xFFFFFFFF, opaque white.
		this.outlinePaint.setColor(-1);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		// Converts 6dp to pixels and truncates, e.g. density 2.0 gives 12px.
		this.outlinePaint.setStrokeWidth((float) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f,
				getResources().getDisplayMetrics())));
	}

	public CanvasDrawer getDrawCallback() {
		return this.drawCallback;
	}

	public void setDrawCallback(CanvasDrawer canvasDrawer) {
		this.drawCallback = canvasDrawer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.drawCallback != null) {
			this.drawCallback.draw(canvas);
		}
		// Drawn last so the outline covers both the image and the callback's drawing.
		canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.outlinePaint);
	}
}
