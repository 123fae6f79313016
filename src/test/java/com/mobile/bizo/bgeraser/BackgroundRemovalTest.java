/*
 * Runs the background eraser from a 400x300 photo, a FOREGROUND disc on a BACKGROUND fill, through
 * the select screen to the erase screen. It then checks the cut-out. On the way it drags the
 * selection's left edge inward, and on reaching the erase screen it checks that the select
 * fragment was popped and its preview bitmap released. In the result, the disc's centre must be
 * opaque FOREGROUND, while both right-hand corners and the middle of the left edge must be
 * transparent.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRemovalTest
{
	@Test
	public void applyCutsOutForegroundOnTransparentBackground() throws Exception
	{
		ActivityController<EraserMainActivity> controller = EraserRun.toSelect();
		SelectForegroundFragment select = (SelectForegroundFragment) EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.SELECT);
		// pull the left edge in to the disc (x 80 of 400 -> view coordinates)
		SelectImageView view = select.selectView;
		android.graphics.Matrix m = view.getImageMatrix();
		// Photo points (0, 150) and (80, 150), mapped through the image matrix to view
		// coordinates. The disc is centred at (200, 150) with radius 0.3 * 300 = 90, so it spans x
		// 110 to 290 and x 80 lies 30 px outside it.
		float[] p = { 0, 150, 80, 150 };
		m.mapPoints(p);
		// A down, one move and an up make a single drag from the edge to the new point.
		EraserRun.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
		EraserRun.touch(view, MotionEvent.ACTION_MOVE, p[2], p[3]);
		EraserRun.touch(view, MotionEvent.ACTION_UP, p[2], p[3]);
		EraserRun.writeView(select.getView(), new File("target/eraser-select.png"));

		EraseFragment erase = EraserRun.toErase(controller);
		EraserRun.writeView(erase.getView(), new File("target/eraser-erase.png"));
		assertSame(erase, controller.get().getCurrentFragment());
		assertNull("select screen popped", EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.SELECT));
		assertNull("preview released", select.bitmap);

		Bitmap cut = erase.eraseSession.getImage();
		int w = cut.getWidth();
		int h = cut.getHeight();
		assertEquals(Color.alpha(cut.getPixel(w / 2, h / 2)), 255);
		// Alpha is masked off with & 0xffffff, so only the RGB is compared with FOREGROUND.
		assertEquals(EraserRun.FOREGROUND & 0xffffff, cut.getPixel(w / 2, h / 2) & 0xffffff);
		assertEquals(0, Color.alpha(cut.getPixel(w - 5, 5)));
		assertEquals(0, Color.alpha(cut.getPixel(w - 5, h - 5)));
		// (5, h / 2) lies in the strip that the drag cut away from the selection.
		assertEquals(0, Color.alpha(cut.getPixel(5, h / 2)));
	}
}
