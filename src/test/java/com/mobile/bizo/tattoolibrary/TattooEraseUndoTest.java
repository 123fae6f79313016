/*
 * Tests the tattoo editor's erase tool, its undo stack and undo bars, the layers grid and the
 * tattoo limit, each on an editor opened with a placed tattoo through EditorSteps. Most checks
 * read drawn pixels or a tattoo's state array, make a change by simulated touches or drawer items,
 * then press undo and compare against the stored state and the undo label. The helpers at the end
 * find the undo bar among the children of the activity's content frame, and TattooRun is stopped
 * after each test.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;
import com.mobile.bizo.undobar.UndoBarController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job 5: erase with the finger and the loupe, undo of every kind of change, reset/delete with undo bars, layers grid, tattoo limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class TattooEraseUndoTest
{
	@After
	public void stopServer()
	{
		TattooRun.stop();
	}

	@Test
	public void eraseWithTheFingerAndTheLoupe() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(true);
		EffectFragment fragment = TattooRun.editor(activity);
		EffectView view = fragment.effectView;
		// Bitmap point (90, 50) mapped to view coordinates; the assertion below requires red ink
		// there.
		float[] lobe = EditorSteps.onScreen(fragment, 90, 50);
		int inked = EditorSteps.pixel(view, lobe);
		assertTrue(Color.red(inked) > 150);

		fragment.getView().findViewById(R.id.editor_erase_icon).performClick();
		assertEquals(Mode.ERASE, fragment.mode);
		// Down shows the loupe preview and up hides it; the 4-pixel move keeps the stroke on the
		// same ink.
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, lobe[0], lobe[1]);
		assertEquals(View.VISIBLE, fragment.erasePreview.getVisibility());
		EditorSteps.touch(view, MotionEvent.ACTION_MOVE, lobe[0] + 4, lobe[1]);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, lobe[0] + 4, lobe[1]);
		assertEquals(View.GONE, fragment.erasePreview.getVisibility());
		int erased = EditorSteps.pixel(view, lobe);
		// After erasing, the pixel must turn from red ink to mostly blue: blue above 200, red
		// below 60.
		assertTrue(Integer.toHexString(erased), Color.blue(erased) > 200 && Color.red(erased) < 60);
		// The label is read by raw resource id; after the undo it falls back to option_19, the
		// label shown when nothing is left to undo.
		assertEquals(activity.getString(2131361973), undoLabel(fragment));

		undo(fragment);
		// Undo must bring back the exact pixel colour.
		assertEquals(inked, EditorSteps.pixel(view, lobe));
		assertEquals(activity.getString(R.string.option_19), undoLabel(fragment));
	}

	@Test
	public void undoEveryKindOfChange() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(true);
		EffectFragment fragment = TattooRun.editor(activity);
		EffectView view = fragment.effectView;
		TattooEditor tattoo = view.getCurrentTattoo();
		float[] c = EditorSteps.centre(fragment);
		List<float[]> states = new ArrayList<float[]>();

		// states[i] holds the state before change i, so undoing change i must restore it.
		states.add(state(tattoo));
		// Dragging from the tattoo's centre moves it: the first recorded change.
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, c[0], c[1]);
		EditorSteps.touch(view, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 20);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, c[0] + 30, c[1] + 20);
		OptionType[] sliders = { OptionType.OPACITY, OptionType.HEIGHT, OptionType.WIDTH, OptionType.COLOR, OptionType.CONTRAST, OptionType.BRIGHTNESS };
		for (OptionType type : sliders)
		{
			// Opening the slider is recorded first, so only the slide itself counts as the change
			// to undo.
			EditorSteps.option(activity, type);
			states.add(state(tattoo));
			EditorSteps.slide(activity, 0.7f);
		}
		states.add(state(tattoo));
		EditorSteps.option(activity, OptionType.FLIP_HORIZONTAL);
		states.add(state(tattoo));
		EditorSteps.option(activity, OptionType.FLIP_VERTICAL);
		// Nine raw resource ids, one undo label for each recorded change, in the order of states:
		// drag, six sliders, then the two flips.
		int[] labels = { 2131361972, 2131361974, 2131361977, 2131361978, 2131361979, 2131362027, 2131362028, 2131361976, 2131361975 };
		float[] last = state(tattoo);
		// Walks back from the newest change; each undo must alter the state and restore states[i]
		// within 0.05.
		for (int i = states.size() - 1; i >= 0; i--)
		{
			assertEquals(activity.getString(labels[i]), undoLabel(fragment));
			undo(fragment);
			float[] now = state(tattoo);
			assertFalse("step " + i, java.util.Arrays.equals(last, now));
			assertArrayEquals("step " + i, states.get(i), now, 0.05f);
			last = now;
		}
		assertEquals(activity.getString(R.string.option_19), undoLabel(fragment));
	}

	@Test
	public void resetAndDeleteWithTheirUndoBars() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(true);
		EffectFragment fragment = TattooRun.editor(activity);
		EffectView view = fragment.effectView;
		TattooEditor tattoo = view.getCurrentTattoo();
		EditorSteps.option(activity, OptionType.OPACITY);
		EditorSteps.slide(activity, 0.3f);

		EditorSteps.option(activity, OptionType.RESET);
		TattooEditor fresh = view.getCurrentTattoo();
		// RESET puts in a new tattoo with opacity 0.8 that shares the same bitmap; the count of 2
		// includes the photo layer.
		assertEquals(0.8f, fresh.getOpacity(), 0.001f);
		assertSame(tattoo.getBitmap(), fresh.getBitmap());
		assertEquals(2, view.getTattoosCount());
		assertEquals(activity.getString(R.string.duplicate_finished), undoBarText(activity));
		// Undoing through the bar restores the original object with its slid opacity of 0.3 and
		// removes the bar.
		undoBarButton(activity).performClick();
		assertSame(tattoo, view.getCurrentTattoo());
		assertEquals(0.3f, tattoo.getOpacity(), 0.02f);
		assertNull(undoBarButton(activity));

		EditorSteps.option(activity, OptionType.RESET);
		// Six seconds of main-looper time let the bar expire; the reset then stands and
		// replacedTattooId goes back to -1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(undoBarButton(activity));
		assertEquals(-1, fragment.replacedTattooId);
		tattoo = view.getCurrentTattoo();

		// The photo-tab icon deletes the active tattoo here and switches to photo mode.
		View delete = fragment.getView().findViewById(R.id.editor_photo_tab_icon);
		delete.performClick();
		assertEquals(1, view.getTattoosCount());
		assertTrue(fragment.isPhotoMode());
		assertEquals(activity.getString(R.string.delete_finished), undoBarText(activity));
		undoBarButton(activity).performClick();
		assertEquals(2, view.getTattoosCount());
		assertSame(tattoo, view.getCurrentTattoo());
		assertTrue(fragment.isTattooMode());

		delete.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(undoBarButton(activity));
		// Once the delete bar expires, the tattoo's bitmap is recycled and restoreKey is gone from
		// its tattoo-plus-id preferences.
		assertTrue(tattoo.getBitmap().isRecycled());
		assertFalse(activity.getSharedPreferences("tattoo" + tattoo.getPictureId(), 0).contains("restoreKey"));
	}

	@Test
	public void layersGridSelectsThePhotoOrATattoo() throws Exception
	{
		// A black tattoo is placed first and a colour one after it, giving three layers.
		MainActivity activity = EditorSteps.editorWithTattoo(false);
		EffectFragment fragment = TattooRun.editor(activity);
		EffectView view = fragment.effectView;
		EditorSteps.place(activity, true);
		// Index 2: index 0 is the photo, so the second tattoo sits at 2.
		assertEquals(2, view.getActiveTattooIndex());

		EditorSteps.option(activity, OptionType.LAYERS);
		GridView grid = activity.getOptionsPanel().getGridView();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getCount());
		// Grid item 0 selects the photo: opacity leaves the tools list and the erase icon only
		// shows a hint toast.
		grid.performItemClick(null, 0, 0);
		assertTrue(fragment.isPhotoMode());
		assertFalse(EditorSteps.listed(activity, OptionType.OPACITY));
		fragment.getView().findViewById(R.id.editor_erase_icon).performClick();
		assertEquals(activity.getString(R.string.edit_option_1_info), ShadowToast.getTextOfLatestToast());

		// Copied before the drag, since the base matrix is compared after the move and again after
		// the undo.
		Matrix photo = new Matrix(view.getBaseCurrentMatrix());
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		EditorSteps.touch(view, MotionEvent.ACTION_MOVE, 140, 120);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, 140, 120);
		assertFalse(photo.equals(view.getBaseCurrentMatrix()));
		assertEquals(activity.getString(R.string.option_26), undoLabel(fragment));
		undo(fragment);
		assertEquals(photo, view.getBaseCurrentMatrix());

		EditorSteps.option(activity, OptionType.LAYERS);
		// Grid item 1 selects the first tattoo and brings its options back.
		grid.performItemClick(null, 1, 1);
		assertTrue(fragment.isTattooMode());
		assertEquals(1, view.getActiveTattooIndex());
		assertTrue(EditorSteps.listed(activity, OptionType.OPACITY));
	}

	@Test
	public void atMostTheLimitOfTattoos() throws Exception
	{
		MainActivity activity = EditorSteps.editorWithTattoo(false);
		EffectView view = TattooRun.editor(activity).effectView;
		// Places black tattoos until the count reaches 19, photo included; opening the picker then
		// refuses with a toast and the count stays 19.
		while (view.getTattoosCount() < 19)
		{
			EditorSteps.place(activity, false);
		}
		TattooRun.openPicker(activity);
		assertEquals("You can't add more tattoos", ShadowToast.getTextOfLatestToast());
		assertEquals(19, view.getTattoosCount());
	}

	/**
	 * Packs the 3x3 transform into indices 0..8 and the five slider values and two colours into
	 * 9..15, so one array compare covers every kind of change undone above.
	 */
	private static float[] state(TattooEditor tattoo)
	{
		float[] values = new float[16];
		tattoo.getTransform().getValues(values);
		values[9] = tattoo.getOpacity();
		values[10] = tattoo.getHeight();
		values[11] = tattoo.getWidth();
		values[12] = tattoo.getContrast();
		values[13] = tattoo.getBrightness();
		values[14] = tattoo.getMulColor();
		values[15] = tattoo.getAddColor();
		return values;
	}

	private static void undo(EffectFragment fragment)
	{
		fragment.getView().findViewById(R.id.editor_undo_icon).performClick();
		// Idles after the click so the undo has taken effect before the state or label is read.
		TattooRun.idle();
	}

	private static String undoLabel(EffectFragment fragment)
	{
		return ((TextView) fragment.getView().findViewById(R.id.editor_undo_label)).getText().toString();
	}

	/**
	 * Scans only the direct children of android.R.id.content; null means no bar is attached, which
	 * the tests read as the bar having closed.
	 */
	private static UndoBarController undoBar(MainActivity activity)
	{
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
		{
			if (content.getChildAt(i) instanceof UndoBarController)
			{
				return (UndoBarController) content.getChildAt(i);
			}
		}
		return null;
	}

	private static String undoBarText(MainActivity activity)
	{
		// Child 0 is read as the bar's message text and child 1 as its undo button.
		return ((TextView) undoBar(activity).getChildAt(0)).getText().toString();
	}

	private static View undoBarButton(MainActivity activity)
	{
		UndoBarController bar = undoBar(activity);
		return bar == null ? null : bar.getChildAt(1);
	}
}
