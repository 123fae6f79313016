/*
 * Drives EffectView with synthetic touch events and checks the resulting matrices. A one-finger
 * drag moves the placed tattoo, and a two-finger spread scales it and then rotates it. After
 * switching to photo mode through the layers panel, the same pinch, the rotate buttons and a
 * double tap change only the photo's matrix. Entries 0, 1, 2 and 5 of values() are the x scale,
 * the x skew and the x and y translation.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class TattooGestureTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	/**
	 * Builds one MotionEvent from flat x,y pairs and gives pointer i the id i, so
	 * (100,200,160,200) is two pointers with ids 0 and 1; the event is recycled right after
	 * dispatch.
	 */
	private static void touch(EffectView view, int action, float... xy)
	{
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, x and y precision are 1, and the meta, button,
		// device, edge, source and flags arguments are 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static float[] values(Matrix m)
	{
		float[] v = new float[9];
		m.getValues(v);
		return v;
	}

	@Test
	public void dragAndPinchMoveAndScaleTheTattoo() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		TattooEditor tattoo = TattooRun.placeTattoo(activity);
		EffectView view = TattooRun.editor(activity).effectView;
		// Ratio of the photo's current to base x scale; the drag asserts expect a screen move of d
		// to shift the tattoo's translation by d / baseScale, e.g. 40 px gives 20 when this ratio
		// is 2.
		float baseScale = values(view.getBaseCurrentMatrix())[0] / values(view.getBaseMatrix())[0];
		float[] before = values(tattoo.getTransform());

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 140, 120);
		touch(view, MotionEvent.ACTION_UP, 140, 120);
		float[] moved = values(tattoo.getTransform());
		assertEquals(before[2] + 40 / baseScale, moved[2], 0.5f);
		assertEquals(before[5] + 20 / baseScale, moved[5], 0.5f);
		assertTrue(tattoo.hasCommands());

		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		// The second finger goes down with pointer index 1 packed into the action bits, 60 px to
		// the right of the first.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 160, 200);
		touch(view, MotionEvent.ACTION_MOVE, 100, 200, 220, 200);
		float[] scaled = values(tattoo.getTransform());
		// Moving the second finger from 160 to 220 doubles the gap from 60 to 120, so the x scale
		// must double, with no skew since both fingers stay on one row.
		assertEquals(2 * moved[0], scaled[0], 0.01f * moved[0]);
		assertEquals(0, scaled[1], 0.01f);

		// Putting the second finger straight below the first turns the finger vector by 90
		// degrees, which must show as a non-zero skew entry.
		touch(view, MotionEvent.ACTION_MOVE, 100, 200, 100, 320);
		float[] rotated = values(tattoo.getTransform());
		assertTrue(Math.abs(rotated[1]) > 0.1f);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 100, 320);
		touch(view, MotionEvent.ACTION_UP, 100, 200);

		// job 3 on the photo layer: pinch, zoom buttons and double tap scale the photo, not the tattoo (its drag: TattooEraseUndoTest)
		activity.getOptionsPanel().hide();
		// Item 0 of the layers grid switches the editor to photo mode, checked before any gesture.
		EditorSteps.option(activity, OptionElement.OptionType.LAYERS);
		activity.getOptionsPanel().getGridView().performItemClick(null, 0, 0);
		assertTrue(TattooRun.editor(activity).isPhotoMode());
		float[] tattooBefore = values(tattoo.getTransform());
		float[] photo = values(view.getBaseCurrentMatrix());
		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 160, 200);
		touch(view, MotionEvent.ACTION_MOVE, 100, 200, 220, 200);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 220, 200);
		touch(view, MotionEvent.ACTION_UP, 100, 200);
		float scale = values(view.getBaseCurrentMatrix())[0];
		assertEquals(2 * photo[0], scale, 0.01f * scale);

		View fragmentView = TattooRun.editor(activity).getView();
		fragmentView.findViewById(R.id.editor_rotate_right).performClick();
		// Rotate-right leaves the x scale entry at two thirds of its value, e.g. 3.0 becomes 2.0,
		// and rotate-left brings it back.
		assertEquals(scale * 2 / 3, values(view.getBaseCurrentMatrix())[0], 0.01f * scale);
		fragmentView.findViewById(R.id.editor_rotate_left).performClick();
		assertEquals(scale, values(view.getBaseCurrentMatrix())[0], 0.01f * scale);

		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, cx, cy);
		// Advancing the main looper 100 ms between the two taps keeps them one double tap, which
		// must scale the photo by 1.5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, cx, cy);
		assertEquals(1.5f * scale, values(view.getBaseCurrentMatrix())[0], 0.01f * scale);
		// The tattoo's matrix must be unchanged entry for entry after every photo-mode gesture.
		assertTrue(java.util.Arrays.equals(tattooBefore, values(tattoo.getTransform())));
	}
}
