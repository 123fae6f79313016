package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.android.controller.ActivityController;

/** Shared steps of the erase-screen tests: reach the erase screen, click its buttons, stroke the photo, read what is shown. */
final class EraseSteps
{
	final ActivityController<EraserMainActivity> controller;
	final EraserMainActivity activity;
	final EraseFragment erase;

	EraseSteps() throws Exception
	{
		controller = EraserRun.toSelect();
		erase = EraserRun.toErase(controller);
		activity = controller.get();
		EraserRun.idle();
	}

	View view(int id)
	{
		return erase.getView().findViewById(id);
	}

	void click(int id)
	{
		view(id).performClick();
		EraserRun.idle();
	}

	/** Drags a finger over the erase view from one photo (bitmap) point to another, touching every 3 px. */
	void stroke(float x0, float y0, float x1, float y1)
	{
		// There is at least one step, so a zero-length stroke still sends DOWN, one MOVE and UP. A
		// 30 px line gives 10 steps, or 11 touches before UP.
		int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 3);
		for (int i = 0; i <= steps; i++)
		{
			float[] p = { x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps };
			// The photo point is mapped to view coordinates through the view's current matrix,
			// read afresh for every touch.
			erase.eraseView.getBaseCurrentMatrix().mapPoints(p);
			EraserRun.touch(erase.eraseView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		// UP is sent at the exact end point, not the last stepped one.
		float[] end = { x1, y1 };
		erase.eraseView.getBaseCurrentMatrix().mapPoints(end);
		EraserRun.touch(erase.eraseView, MotionEvent.ACTION_UP, end[0], end[1]);
		EraserRun.idle();
	}

	/** The erase view as drawn on screen. */
	Bitmap shown()
	{
		// Sized from the view, so the view must already be laid out; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(erase.eraseView.getWidth(), erase.eraseView.getHeight(), Bitmap.Config.ARGB_8888);
		erase.eraseView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The pixel shown on screen where the given photo point is. */
	int shownAt(float x, float y)
	{
		float[] p = { x, y };
		erase.eraseView.getBaseCurrentMatrix().mapPoints(p);
		// Mapped coordinates are truncated to whole view pixels; a point mapped outside the view
		// makes getPixel throw.
		return shown().getPixel((int) p[0], (int) p[1]);
	}

	Bitmap image()
	{
		return erase.eraseSession.getImage();
	}
}
