/*
 * Tests the hints of the erase screen's mask mode on the disc photo. A remove stroke plus apply
 * makes the stroked foreground transparent, both in the session image and on screen, while the far
 * side of the disc stays FOREGROUND. A keep stroke brings the background back without undoing the
 * earlier removal. The second test checks that the tick stays in its down look until a hint
 * exists, that applying with no hints changes nothing, and that an unselect stroke over a remove
 * stroke takes the removal back.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraseHintsTest
{
	@Test
	public void removeAndKeepHintsRefineTheCutOut() throws Exception
	{
		EraseSteps s = new EraseSteps();
		Bitmap image = s.image();
		// The test expects points 40 px either side of this centre to lie on the disc, and (30,
		// 20) to lie in the already transparent background.
		int cx = image.getWidth() / 2;
		int cy = image.getHeight() / 2;
		s.click(R.id.eraseFragment_EraseMaskMode);
		assertEquals(View.VISIBLE, s.view(R.id.eraseFragment_eraseOptions).getVisibility());
		assertEquals(255, Color.alpha(image.getPixel(cx - 40, cy)));
		assertEquals(0, Color.alpha(image.getPixel(30, 20)));

		s.click(R.id.eraseFragment_removeButton);
		// A horizontal stroke through (cx - 40, cy), 20 px long, so about 7 touch points at
		// EraseSteps' 3 px step.
		s.stroke(cx - 50, cy, cx - 30, cy);
		s.click(R.id.eraseFragment_applyButton);
		assertEquals(0, Color.alpha(image.getPixel(cx - 40, cy)));
		assertEquals(0, Color.alpha(s.shownAt(cx - 40, cy)));
		assertEquals(EraserRun.FOREGROUND, image.getPixel(cx + 40, cy));
		assertEquals(EraserRun.FOREGROUND, s.shownAt(cx + 40, cy));

		s.click(R.id.eraseFragment_keepButton);
		// This keep stroke passes through (30, 20), a pixel made transparent by the cut-out.
		s.stroke(15, 20, 45, 20);
		s.click(R.id.eraseFragment_applyButton);
		assertEquals(EraserRun.BACKGROUND, image.getPixel(30, 20));
		// The keep hint leaves the earlier removal in place.
		assertEquals(0, Color.alpha(image.getPixel(cx - 40, cy)));
	}

	@Test
	public void tickWaitsForHintsAndUnselectTakesThemBack() throws Exception
	{
		EraseSteps s = new EraseSteps();
		Bitmap image = s.image();
		int cx = image.getWidth() / 2;
		int cy = image.getHeight() / 2;
		s.click(R.id.eraseFragment_EraseMaskMode);
		View tick = s.view(R.id.eraseFragment_applyButton);
		assertEquals(R.drawable.tick_button_down, shadowOf(tick.getBackground()).getCreatedFromResId());
		// With no hints drawn yet, applying leaves the image unchanged.
		s.click(R.id.eraseFragment_applyButton);
		assertEquals(255, Color.alpha(image.getPixel(cx - 40, cy)));

		s.click(R.id.eraseFragment_removeButton);
		s.stroke(cx - 50, cy, cx - 30, cy);
		assertEquals(R.drawable.tick_button_up, shadowOf(tick.getBackground()).getCreatedFromResId());
		s.click(R.id.eraseFragment_unselectButton);
		// Runs from cx - 60 to cx - 20, covering the whole remove stroke from cx - 50 to cx - 30.
		s.stroke(cx - 60, cy, cx - 20, cy);
		s.click(R.id.eraseFragment_applyButton);
		assertEquals(EraserRun.FOREGROUND, image.getPixel(cx - 40, cy));
		// The erase view still draws the session's own bitmap, not a copy.
		assertTrue(s.erase.eraseView.getBaseBitmap() == image);
	}
}
