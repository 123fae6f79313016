/*
 * Exercises the tools drawer on a placed tattoo. Each slider is set through EditorSteps.slide and
 * its value read back from TattooEditor. The drawn result is checked by mapping tattoo bitmap
 * points to screen with EditorSteps.onScreen, or by reading the rendered pixel there. The reset
 * button is pressed after each slider, so the next check starts from defaults. A black tattoo
 * covers flips and colour, and blur is driven directly and then undone.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4: the tools drawer's sliders, flips and slider reset change the tattoo as drawn; blur (no drawer entry) through showBlurControl/BlurSeekListener and undo's BlurCommand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class TattooToolsTest
{
	@After
	public void stopServer()
	{
		TattooRun.stop();
	}

	@Test
	public void slidersChangeTheDrawnColourTattoo() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(true);
		EffectFragment fragment = TattooRun.editor(activity);
		EffectView view = fragment.effectView;
		TattooEditor tattoo = view.getCurrentTattoo();
		assertTrue(tattoo.isColored());
		// Screen point of tattoo pixel (90,50) and its ink colour; at opacity 1 the drawn pixel
		// must match that ink within 12 per channel.
		float[] lobe = EditorSteps.onScreen(fragment, 90, 50);
		int ink = tattoo.getBitmap().getPixel(90, 50);

		EditorSteps.option(activity, OptionType.OPACITY);
		assertEquals(activity.getString(R.string.editTattooOpacity), ((TextView) activity.findViewById(R.id.optionsPanelTitle)).getText().toString());
		assertEquals(View.VISIBLE, activity.getOptionsPanel().getSeekBar().getVisibility());
		EditorSteps.slide(activity, 1);
		assertEquals(1f, tattoo.getOpacity(), 0.02f);
		assertClose(ink, EditorSteps.pixel(view, lobe));
		EditorSteps.slide(activity, 0);
		assertEquals(0f, tattoo.getOpacity(), 0.02f);
		// At opacity 0 the photo shows through, and the point lies on the blue right half of the
		// test photo, so blue is high and red low.
		int photo = EditorSteps.pixel(view, lobe);
		assertTrue(Color.blue(photo) > 200 && Color.red(photo) < 50);
		activity.getOptionsPanel().getResetButton().performClick();
		// Reset returns opacity to its default of 0.8, not to a previous slider value.
		assertEquals(0.8f, tattoo.getOpacity(), 0.001f);

		// Bitmap points 128 pixels down and across from the top-left, used to measure the drawn
		// height and width.
		float[] top = EditorSteps.onScreen(fragment, 0, 0);
		float[] bottom = EditorSteps.onScreen(fragment, 0, 128);
		float[] right = EditorSteps.onScreen(fragment, 128, 0);
		EditorSteps.option(activity, OptionType.HEIGHT);
		EditorSteps.slide(activity, 1);
		assertEquals(3f, tattoo.getHeight(), 0.05f);
		// The height slider at 1 gives 3, so the drawn vertical span triples, e.g. 100 px becomes
		// 300 within 2 px.
		assertEquals(3 * (bottom[1] - top[1]), EditorSteps.onScreen(fragment, 0, 128)[1] - EditorSteps.onScreen(fragment, 0, 0)[1], 2f);
		activity.getOptionsPanel().getResetButton().performClick();
		assertEquals(bottom[1] - top[1], EditorSteps.onScreen(fragment, 0, 128)[1] - EditorSteps.onScreen(fragment, 0, 0)[1], 0.5f);

		EditorSteps.option(activity, OptionType.WIDTH);
		EditorSteps.slide(activity, 0);
		assertEquals(0.25f, tattoo.getWidth(), 0.01f);
		// The width slider at 0 gives 0.25, so the horizontal span shrinks to a quarter while the
		// vertical span stays put.
		assertEquals((right[0] - top[0]) / 4, EditorSteps.onScreen(fragment, 128, 0)[0] - EditorSteps.onScreen(fragment, 0, 0)[0], 1f);
		assertEquals(bottom[1] - top[1], EditorSteps.onScreen(fragment, 0, 128)[1] - EditorSteps.onScreen(fragment, 0, 0)[1], 0.5f);
		activity.getOptionsPanel().getResetButton().performClick();
		assertEquals(1f, tattoo.getWidth(), 0.001f);

		// The point is mapped again after the geometry resets, so it follows the tattoo as it is
		// now drawn.
		lobe = EditorSteps.onScreen(fragment, 90, 50);
		int before = EditorSteps.pixel(view, lobe);
		EditorSteps.option(activity, OptionType.COLOR);
		EditorSteps.slide(activity, 0.5f);
		// On a coloured tattoo the colour slider acts through the multiply colour and leaves the
		// add colour black.
		int tint = tattoo.getMulColor();
		assertNotEquals(Color.WHITE, tint);
		assertEquals(Color.BLACK, tattoo.getAddColor());
		assertNotEquals(before, EditorSteps.pixel(view, lobe));
		activity.getOptionsPanel().getResetButton().performClick();
		assertEquals(Color.WHITE, tattoo.getMulColor());
		assertClose(before, EditorSteps.pixel(view, lobe));

		EditorSteps.option(activity, OptionType.CONTRAST);
		EditorSteps.slide(activity, 1);
		assertEquals(5f, tattoo.getContrast(), 0.05f);
		// Contrast at slider 1 is 5 and must raise the green channel at the point by more than 40.
		assertTrue(Color.green(EditorSteps.pixel(view, lobe)) > Color.green(before) + 40);
		activity.getOptionsPanel().getResetButton().performClick();
		assertEquals(1f, tattoo.getContrast(), 0.001f);

		EditorSteps.option(activity, OptionType.BRIGHTNESS);
		EditorSteps.slide(activity, 1);
		assertEquals(255f, tattoo.getBrightness(), 3f);
		int bright = EditorSteps.pixel(view, lobe);
		// Brightness at slider 1 is about 255 and must lighten the point; reset to 0 must bring
		// back the pixel from before the colour step.
		assertTrue(Color.green(bright) > 150 && Color.red(bright) > 200);
		activity.getOptionsPanel().getResetButton().performClick();
		assertEquals(0f, tattoo.getBrightness(), 0.001f);
		assertClose(before, EditorSteps.pixel(view, lobe));
	}

	@Test
	public void flipsAndColourOfABlackTattoo() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(false);
		EffectFragment fragment = TattooRun.editor(activity);
		TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
		assertFalse(tattoo.isColored());
		// A black tattoo has no contrast or brightness entries in the drawer.
		assertFalse(EditorSteps.listed(activity, OptionType.CONTRAST));
		assertFalse(EditorSteps.listed(activity, OptionType.BRIGHTNESS));

		assertTrue(EditorSteps.onScreen(fragment, 0, 64)[0] < EditorSteps.onScreen(fragment, 128, 64)[0]);
		EditorSteps.option(activity, OptionType.FLIP_HORIZONTAL);
		// The horizontal flip swaps the screen x order of the side midpoints; the vertical flip
		// then swaps the y order of the top and bottom ones while the horizontal flip stays.
		assertTrue(EditorSteps.onScreen(fragment, 0, 64)[0] > EditorSteps.onScreen(fragment, 128, 64)[0]);
		assertTrue(EditorSteps.onScreen(fragment, 64, 0)[1] < EditorSteps.onScreen(fragment, 64, 128)[1]);
		EditorSteps.option(activity, OptionType.FLIP_VERTICAL);
		assertTrue(EditorSteps.onScreen(fragment, 64, 0)[1] > EditorSteps.onScreen(fragment, 64, 128)[1]);
		assertTrue(EditorSteps.onScreen(fragment, 0, 64)[0] > EditorSteps.onScreen(fragment, 128, 64)[0]);

		// An inked bitmap pixel, mapped to screen, is drawn dark before any colour is set.
		int[] ink = EditorSteps.inkPoint(tattoo.getBitmap());
		float[] at = EditorSteps.onScreen(fragment, ink[0], ink[1]);
		int dark = EditorSteps.pixel(fragment.effectView, at);
		assertTrue(Color.red(dark) < 90 && Color.green(dark) < 90 && Color.blue(dark) < 90);
		EditorSteps.option(activity, OptionType.COLOR);
		EditorSteps.slide(activity, 0.3f);
		// For a black tattoo the colour comes in through the add colour with multiply black, so
		// the ink takes it: some channel exceeds 120, and red falls on the same side of 128 as the
		// add colour's red.
		assertEquals(Color.BLACK, tattoo.getMulColor());
		int colour = tattoo.getAddColor();
		int drawn = EditorSteps.pixel(fragment.effectView, at);
		assertTrue(Math.max(Color.red(drawn), Math.max(Color.green(drawn), Color.blue(drawn))) > 120);
		assertEquals(Color.red(colour) > 128, Color.red(drawn) > 128);
	}

	@Test
	public void blurThroughItsSliderHandler() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(true);
		EffectFragment fragment = TattooRun.editor(activity);
		TattooEditor tattoo = fragment.effectView.getCurrentTattoo();
		int soft = softPixels(tattoo.getBitmap());

		fragment.showBlurControl();
		EditorSteps.slide(activity, 1);
		// The slider at 1 sets a blur radius of 12.5, which must add over 2000 semi-transparent
		// pixels to the tattoo bitmap.
		assertEquals(12.5f, tattoo.getBlur(), 0.2f);
		int blurred = softPixels(tattoo.getBitmap());
		assertTrue(blurred > soft + 2000);
		assertEquals(activity.getString(2131362030), ((TextView) fragment.getView().findViewById(R.id.editor_undo_label)).getText().toString());

		// Undo reverts the blur to 0.01 rather than to zero.
		fragment.getView().findViewById(R.id.editor_undo_icon).performClick();
		assertEquals(0.01f, tattoo.getBlur(), 0.001f);
		// radius 0.01 still runs the intrinsic once (sigma 0.6, as RenderScript does): close to the loaded bitmap
		assertTrue(softPixels(tattoo.getBitmap()) < soft + (blurred - soft) / 5);
	}

	/**
	 * Counts pixels with alpha from 11 to 244, skipping fully clear and fully opaque ones, so the
	 * count grows as blur softens the edges.
	 */
	private static int softPixels(Bitmap bitmap)
	{
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int alpha = Color.alpha(bitmap.getPixel(x, y));
				count += alpha > 10 && alpha < 245 ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * Compares red, green and blue within 12 each and ignores alpha; the message shows both
	 * colours in hex.
	 */
	private static void assertClose(int expected, int actual)
	{
		String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		assertEquals(message, Color.red(expected), Color.red(actual), 12);
		assertEquals(message, Color.green(expected), Color.green(actual), 12);
		assertEquals(message, Color.blue(expected), Color.blue(actual), 12);
	}
}
