/*
 * Rotates the editor's base photo clockwise, then anticlockwise, through tools drawer items,
 * checking its size and marker pixels after each turn. TattooRun is stopped after the test.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class PhotoRotateTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	@Test
	public void photoTurnsBothWays() throws Exception
	{
		final MainActivity activity = TattooRun.openEditor().get();
		EditorSteps.dismissDialogs();
		EditorSteps.option(activity, OptionElement.OptionType.ROTATE_CW);
		// Rotation completes later, so the test polls until the 400x300 photo becomes 300 wide.
		assertTrue(TattooRun.waitFor(() -> TattooRun.editor(activity).effectView.getBaseBitmap().getWidth() == 300));
		Bitmap turned = TattooRun.editor(activity).effectView.getBaseBitmap();
		assertEquals(400, turned.getHeight());
		// A clockwise quarter-turn makes 400x300 into 300x400; green is expected at (300 - 37 -
		// 10, 50 + 10) = (253, 60), near the top right, and red at (150, 100).
		assertEquals(Color.GREEN, turned.getPixel(300 - 300 / 8 - 10, 400 / 8 + 10));
		assertEquals(Color.RED, turned.getPixel(150, 100));

		EditorSteps.option(activity, OptionElement.OptionType.ROTATE_CCW);
		assertTrue(TattooRun.waitFor(() -> TattooRun.editor(activity).effectView.getBaseBitmap().getWidth() == 400));
		// After turning back, green is again near the top left, at (50 + 10, 37 + 10) = (60, 47)
		// in the 400-wide photo.
		assertEquals(Color.GREEN, TattooRun.editor(activity).effectView.getBaseBitmap().getPixel(400 / 8 + 10, 300 / 8 + 10));
	}
}
