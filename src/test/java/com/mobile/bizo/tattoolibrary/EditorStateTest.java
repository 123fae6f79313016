/*
 * Checks that a recreated editor restores a tattoo's state, plus two smaller rules of TattooEditor
 * and TattooPreferences. The first test moves the placed tattoo by a touch drag, sets a colour
 * from the tools drawer and erases a short stroke over an inked pixel. It then recreates the
 * activity and compares the transform, the undo commands, the mul and add colours and a grid of
 * drawn pixels with the state before recreation. The second test builds a small TattooEditor
 * directly, without an activity, and stores erases through TattooPreferences around a clear.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class EditorStateTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	@Test
	public void recreatedEditorKeepsTattooPositionAndUndo() throws Exception
	{
		ActivityController<MainActivity> controller = TattooRun.openEditor();
		TattooEditor tattoo = TattooRun.placeTattoo(controller.get());
		EditorSteps.dismissDialogs();
		EffectView view = TattooRun.editor(controller.get()).effectView;
		// Drags from (100, 100) to (130, 110), a move of 30 right and 10 down.
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		EditorSteps.touch(view, MotionEvent.ACTION_MOVE, 130, 110);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, 130, 110);
		// Copied, so later changes to the tattoo's matrix cannot alter the value kept for
		// comparison.
		Matrix moved = new Matrix(tattoo.getTransform());
		assertTrue(tattoo.hasCommands());

		// a colour from the tools drawer and an erased stroke come back too
		MainActivity first = controller.get();
		EffectFragment fragment = TattooRun.editor(first);
		first.getOptionsPanel().hide();
		EditorSteps.option(first, OptionElement.OptionType.COLOR);
		EditorSteps.slide(first, 0.5f);
		int mul = tattoo.getMulColor();
		int add = tattoo.getAddColor();
		// White multiply with black add is the unchanged colour, so at least one of the two must
		// differ after the slide.
		assertTrue(mul != Color.WHITE || add != Color.BLACK);
		// inkPoint gives bitmap coordinates of an inked pixel, and onScreen maps them to view
		// coordinates, so the erase stroke starts over ink.
		int[] ink = EditorSteps.inkPoint(tattoo.getBitmap());
		float[] at = EditorSteps.onScreen(fragment, ink[0], ink[1]);
		int inked = EditorSteps.pixel(view, at);
		fragment.getView().findViewById(R.id.editor_erase_icon).performClick();
		// A 4-pixel stroke to the right, starting on the inked pixel.
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
		EditorSteps.touch(view, MotionEvent.ACTION_MOVE, at[0] + 4, at[1]);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, at[0] + 4, at[1]);
		Bitmap drawn = EditorSteps.draw(view);
		// The drawn pixel must now differ from the inked colour, which shows the erase took
		// effect.
		assertNotEquals(inked, drawn.getPixel((int) at[0], (int) at[1]));

		controller.recreate();
		final MainActivity activity = controller.get();
		// Two entries are expected once restore ends, and the tattoo is read at index 1.
		assertTrue(TattooRun.waitFor(() -> TattooRun.editor(activity) != null && TattooRun.editor(activity).effectView != null
				&& TattooRun.editor(activity).effectView.getTattoosCount() == 2));
		TattooEditor back = (TattooEditor) TattooRun.editor(activity).effectView.getTattoos().get(1);
		assertEquals(moved, back.getTransform());
		assertTrue(back.hasCommands());
		assertEquals(mul, back.getMulColor());
		assertEquals(add, back.getAddColor());
		Bitmap again = EditorSteps.draw(TattooRun.editor(activity).effectView);
		// inside the tattoo (the dashed frame of the touchable layer is left out: the editor comes back on the photo layer)
		int differ = 0;
		// Samples 15 x 15 = 225 points at sixteenths of the tattoo bitmap, from 1 to 15, mapped
		// through the restored transform; for a 160-pixel-wide bitmap, x runs from 10 to 150.
		for (int x = 1; x < 16; x++)
		{
			for (int y = 1; y < 16; y++)
			{
				float[] point = { x * back.getBitmap().getWidth() / 16f, y * back.getBitmap().getHeight() / 16f };
				back.getTransform().mapPoints(point);
				differ += drawn.getPixel((int) point[0], (int) point[1]) != again.getPixel((int) point[0], (int) point[1]) ? 1 : 0;
			}
		}
		// Every sampled pixel must match the drawing made before recreation, including the erased
		// stroke.
		assertEquals(0, differ);
	}

	@Test
	public void freshEditorMovesAndClearedStoreNumbersErasesFromTheStart()
	{
		Context context = RuntimeEnvironment.getApplication();
		// A 4x4 ARGB_8888 bitmap is enough, because only the transform is checked.
		TattooEditor fresh = new TattooEditor(context, 8, "fresh", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "asset=none", false);
		fresh.moveBy(3, 4);
		float[] values = new float[9];
		fresh.getTransform().getValues(values);
		// From the starting matrix, moveBy(3, 4) must give a translation of exactly 3 and 4, so
		// the tolerance is 0.
		assertEquals(3f, values[Matrix.MTRANS_X], 0f);
		assertEquals(4f, values[Matrix.MTRANS_Y], 0f);

		// erases saved after a clear start again at path0, where restoreErases begins
		TattooPreferences store = new TattooPreferences(context, 9);
		// Two saves, then a clear, then one more save: the last one must write path0 again and not
		// continue from the earlier count.
		store.saveErase();
		store.saveErase();
		store.clear();
		store.saveErase();
		assertTrue(context.getSharedPreferences("tattoo9", Context.MODE_PRIVATE).contains("path0"));
	}
}
