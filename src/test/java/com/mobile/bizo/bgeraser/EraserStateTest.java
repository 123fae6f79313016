/*
 * Checks that recreating the eraser activity keeps each screen's work and that back unwinds the
 * screens in order. One test walks from photo selection to erase to smooth, recreating the
 * activity at each stage. After each recreation it compares the new fragment's selection, bitmap
 * or sampled pixels with values captured before. It then presses back twice to reach the menu, and
 * finally checks that leaving selection recycles the loaded photo.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EraserStateTest
{
	/**
	 * Presses back on the current activity instance and settles it, so the next assertion sees the
	 * fragment the back stack left on top.
	 */
	private static void back(ActivityController<EraserMainActivity> controller)
	{
		controller.get().onBackPressed();
		EraserRun.settle(controller.get());
	}

	@Test
	public void recreateKeepsTheWorkOnEachScreenAndBackGoesToThePreviousOne() throws Exception
	{
		ActivityController<EraserMainActivity> controller = EraserRun.toSelect();
		SelectForegroundTest.drag(SelectForegroundTest.select(controller).selectView, 0, 150, 100, 150);
		RectF area = SelectForegroundTest.select(controller).selectView.getSelectedOrgArea();
		// Holds the old fragment so the check below proves that recreate built a new instance.
		SelectForegroundFragment before = SelectForegroundTest.select(controller);
		controller.recreate();
		EraserRun.settle(controller.get());
		SelectForegroundFragment select = SelectForegroundTest.select(controller);
		assertNotSame(before, select);
		assertEquals(400, select.bitmap.getWidth());
		assertEquals(area, select.selectView.getSelectedOrgArea());

		EraseFragment erase = EraserRun.toErase(controller);
		Bitmap cut = erase.eraseSession.getImage();
		// Samples the centre and a corner pixel of the cut image, so the restored image can be
		// compared at the same spots.
		int[] pixels = { cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2), cut.getPixel(3, 3) };
		controller.recreate();
		EraserRun.settle(controller.get());
		erase = (EraseFragment) EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.ERASE);
		assertTrue(controller.get().getCurrentFragment() == erase);
		Bitmap restored = erase.eraseSession.getImage();
		assertEquals(cut.getWidth(), restored.getWidth());
		assertEquals(pixels[0], restored.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
		assertEquals(pixels[1], restored.getPixel(3, 3));

		erase.getView().findViewById(R.id.eraseFragment_zoomInButton).performClick();
		EraserRun.waitForTasks(controller.get());
		EraserRun.settle(controller.get());
		assertTrue(controller.get().getCurrentFragment() instanceof SmoothFragment);
		controller.recreate();
		EraserRun.settle(controller.get());
		SmoothFragment smooth = (SmoothFragment) controller.get().getCurrentFragment();
		assertNotNull(smooth.bitmap);
		assertEquals(cut.getWidth(), smooth.bitmap.getWidth());
		assertNotNull(smooth.alphaMat);

		back(controller);
		assertTrue(controller.get().getCurrentFragment() instanceof EraseFragment);
		back(controller);
		assertTrue(controller.get().getCurrentFragment() instanceof EraserMenuFragment);
		// After two backs the erase fragment must be gone from the fragment manager, not merely
		// hidden.
		assertNull(EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.ERASE));

		controller = EraserRun.toSelect();
		select = SelectForegroundTest.select(controller);
		Bitmap photo = select.bitmap;
		back(controller);
		assertTrue(controller.get().getCurrentFragment() instanceof EraserMenuFragment);
		// Backing out of selection must recycle the photo bitmap that the fragment held.
		assertTrue(photo.isRecycled());
	}
}
