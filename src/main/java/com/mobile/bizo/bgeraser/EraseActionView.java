/*
 * Draws a list of erase actions on top of the base effect view, then an optional outline circle at
 * the touch point. Each action is clipped to its own path and filled with its mode's mask color,
 * blended with its mode's Porter-Duff rule, all in the coordinate space of the erase matrix.
 * Nothing is drawn unless a matrix and an action list are both set and drawing is enabled. The
 * three state setters redraw only when their value changes, while setTouchPoint never triggers a
 * redraw by itself.
 */
package com.mobile.bizo.bgeraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import com.mobile.bizo.tattoolibrary.BaseEffectView;

import java.util.List;

public class EraseActionView extends BaseEffectView {
	private Paint fillPaint;
	private Paint circlePaint;
	private List<EraseAction> eraseActions;
	private Matrix eraseMatrix;
	private boolean drawingEnabled;

	private boolean showTouch;
	private float touchX;
	private float touchY;
	private float touchRadius;

	public EraseActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public EraseActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public EraseActionView(Context context) {
		super(context);
		initPaints();
	}

	@SuppressLint("NewApi")
	private void initPaints() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Moves the view to a software layer, so the path clipping and blend modes in onDraw
			// are rendered in software rather than by the hardware pipeline.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);

		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3f);
		circlePaint.setColor(Color.parseColor("#80000000"));
		circlePaint.setAntiAlias(true);
	}

	public void setEraseActions(List<EraseAction> eraseActions) {
		// The change test compares references only, so editing the same list in place does not
		// redraw; the caller has to invalidate in that case.
		boolean changed = this.eraseActions != eraseActions;
		this.eraseActions = eraseActions;
		if (changed) {
			invalidate();
		}
	}

	public void setEraseMatrix(Matrix eraseMatrix) {
		boolean changed = this.eraseMatrix != eraseMatrix;
		this.eraseMatrix = eraseMatrix;
		if (changed) {
			invalidate();
		}
	}

	public void setDrawingEnabled(boolean enabled) {
		// XOR is true only when the new flag differs from the stored one, so repeating the same
		// value does not redraw.
		boolean changed = enabled ^ drawingEnabled;
		this.drawingEnabled = enabled;
		if (changed) {
			invalidate();
		}
	}

	/**
	 * Only stores the values; the circle changes on the next draw, which the caller must request.
	 */
	public final void setTouchPoint(float x, float y, float radius, boolean show) {
		touchX = x;
		touchY = y;
		touchRadius = radius;
		showTouch = show;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((eraseMatrix == null) || (eraseActions == null) || !drawingEnabled) {
			return;
		}
		canvas.save();
		canvas.concat(eraseMatrix);
		{
			for (EraseAction action : eraseActions) {
				// REPLACE discards the previous action's clip, so each fill covers only its own
				// path, and actions later in the list paint over earlier ones where their paths
				// overlap.
				canvas.clipPath(action.getPath(), Region.Op.REPLACE);
				canvas.drawColor(action.mode.maskColor, action.mode.porterDuffMode);
			}
		}
		// Restoring before drawing the circle puts it in plain view coordinates, unaffected by the
		// erase matrix.
		canvas.restore();

		if (drawingEnabled && showTouch) {
			canvas.drawCircle(touchX, touchY, touchRadius, circlePaint);
		}
	}
}
