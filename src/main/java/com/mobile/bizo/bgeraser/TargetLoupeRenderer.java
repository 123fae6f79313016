/*
 * Draws the action view, magnified and centered on a touch point, sized to the result preview.
 */
package com.mobile.bizo.bgeraser;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;
import com.mobile.bizo.tattoolibrary.CanvasDrawer;

final class TargetLoupeRenderer implements CanvasDrawer {
	private EraseFragment fragment;
	private final PointF touchPoint;

	TargetLoupeRenderer(EraseFragment fragment, PointF touchPoint) {
		this.fragment = fragment;
		this.touchPoint = touchPoint;
	}

	@SuppressLint("WrongCall")
	@Override
	public final void draw(Canvas canvas) {
		canvas.save();
		// Center the preview on the touch point and magnify it
		float offsetX = -touchPoint.x * fragment.actionView.getWidth() + fragment.resultPreview.getWidth() / 2;
		float offsetY = -touchPoint.y * fragment.actionView.getHeight() + fragment.resultPreview.getHeight() / 2;
		// Scaling about that center before translating keeps the touched point centered under the
		// magnification.
		canvas.scale(1.5f, 1.5f, fragment.resultPreview.getWidth() / 2, fragment.resultPreview.getHeight() / 2);
		canvas.translate(offsetX, offsetY);
		fragment.actionView.onDraw(canvas);
		canvas.restore();
	}
}
