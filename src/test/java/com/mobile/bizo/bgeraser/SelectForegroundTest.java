/*
 * Exercises the selection rectangle on the select screen, read back through getSelectedOrgArea as
 * fractions of the photo from 0 to 1. Drags are given in photo pixels and mapped through the
 * view's image matrix, so the tests state positions in photo coordinates whatever the view's scale
 * or turn. The expected fractions assume a 400x300 photo from EraserRun.toSelect. The tests cover
 * edge and whole-rectangle drags, the minimum width, undo and clear, recreation and view rotation,
 * and refusal of an empty or out-of-photo selection.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectForegroundTest
{
	/** Drags from one point to another of the photo (photo pixels, mapped to the view). */
	static void drag(SelectImageView view, float fromX, float fromY, float toX, float toY)
	{
		// Packs both points so a single mapPoints call converts them into view coordinates.
		float[] p = { fromX, fromY, toX, toY };
		view.getImageMatrix().mapPoints(p);
		EraserRun.touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// One move at the midpoint, a second at the end point, then up there.
		EraserRun.touch(view, MotionEvent.ACTION_MOVE, (p[0] + p[2]) / 2, (p[1] + p[3]) / 2);
		EraserRun.touch(view, MotionEvent.ACTION_MOVE, p[2], p[3]);
		EraserRun.touch(view, MotionEvent.ACTION_UP, p[2], p[3]);
	}

	static SelectForegroundFragment select(ActivityController<EraserMainActivity> controller)
	{
		return (SelectForegroundFragment) EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.SELECT);
	}

	private static void assertArea(RectF expected, SelectImageView view)
	{
		// Compares each side within 0.01 and puts both rectangles in the failure message.
		RectF area = view.getSelectedOrgArea();
		String text = expected + " vs " + area;
		assertEquals(text, expected.left, area.left, 0.01f);
		assertEquals(text, expected.top, area.top, 0.01f);
		assertEquals(text, expected.right, area.right, 0.01f);
		assertEquals(text, expected.bottom, area.bottom, 0.01f);
	}

	@Test
	public void edgesDragUndoAndClear() throws Exception
	{
		ActivityController<EraserMainActivity> controller = EraserRun.toSelect();
		SelectForegroundFragment fragment = select(controller);
		SelectImageView view = fragment.selectView;
		assertArea(new RectF(0, 0, 1, 1), view);

		// Each drag starts on an edge of the full rectangle and pulls it inward: 100 of 400 pixels
		// is 0.25 and 60 of 300 is 0.2.
		drag(view, 0, 150, 100, 150);
		drag(view, 200, 0, 200, 60);
		drag(view, 400, 150, 300, 150);
		drag(view, 200, 300, 200, 240);
		assertArea(new RectF(0.25f, 0.2f, 0.75f, 0.8f), view);
		drag(view, 200, 150, 150, 150); // inside: moves the whole rectangle
		// Moving 50 pixels left shifts both sides by 50/400 = 0.125 and leaves the height
		// unchanged.
		assertArea(new RectF(0.125f, 0.2f, 0.625f, 0.8f), view);
		drag(view, 50, 150, 390, 150); // the left edge stops a quarter of the photo before the right one
		// The right edge is at 0.625, so the left edge stops at 0.625 - 0.25 = 0.375 rather than
		// at 390/400.
		assertArea(new RectF(0.375f, 0.2f, 0.625f, 0.8f), view);

		// Undo steps back one gesture at a time, first the stopped edge drag and then the move.
		fragment.getView().findViewById(R.id.selection_undo_button).performClick();
		assertArea(new RectF(0.125f, 0.2f, 0.625f, 0.8f), view);
		fragment.getView().findViewById(R.id.selection_undo_button).performClick();
		assertArea(new RectF(0.25f, 0.2f, 0.75f, 0.8f), view);
		// Clear resets to the whole photo and can itself be undone.
		fragment.getView().findViewById(R.id.selection_clear_button).performClick();
		assertArea(new RectF(0, 0, 1, 1), view);
		fragment.getView().findViewById(R.id.selection_undo_button).performClick();
		assertArea(new RectF(0.25f, 0.2f, 0.75f, 0.8f), view);
	}

	@Test
	public void restoredSelectionCanBeDraggedAndStaysOnTheTurnedPhoto() throws Exception
	{
		ActivityController<EraserMainActivity> controller = EraserRun.toSelect();
		drag(select(controller).selectView, 0, 150, 100, 150);
		// Recreates after one edge drag; the restored rectangle must still respond to edge drags.
		controller.recreate();
		EraserRun.settle(controller.get());
		SelectForegroundFragment fragment = select(controller);
		SelectImageView view = fragment.selectView;
		drag(view, 400, 150, 300, 150);
		// Left 0.25 comes from the drag before recreation and right 0.75 from the drag after it.
		assertArea(new RectF(0.25f, 0, 0.75f, 1), view);

		// Turning the view leaves the area in photo fractions unchanged.
		view.rotateRight();
		assertArea(new RectF(0.25f, 0, 0.75f, 1), view);
		drag(view, 200, 0, 200, 60); // the photo's top edge, now on the right of the screen
		// The drag is still given in photo pixels, so 60 of 300 puts the top at 0.2 even though
		// that edge is shown elsewhere.
		assertArea(new RectF(0.25f, 0.2f, 0.75f, 1), view);
		view.rotateLeft();
		// Undo after turning back removes the drag made while turned.
		fragment.getView().findViewById(R.id.selection_undo_button).performClick();
		assertArea(new RectF(0.25f, 0, 0.75f, 1), view);
		fragment.getView().findViewById(R.id.selection_clear_button).performClick();
		assertArea(new RectF(0, 0, 1, 1), view);
	}

	@Test
	public void emptyOrOutsideSelectionIsRefused() throws Exception
	{
		// a photo one pixel wide leaves no area to select
		ActivityController<EraserMainActivity> controller = EraserRun.start();
		// A 1x200 photo selected whole has no area, so apply must be refused with the error toast
		// and no erase fragment.
		EraserRun.pickFromGallery(controller, EraserRun.writePhoto(controller.get(), EraserRun.makePhoto(1, 200), "thin.png"));
		select(controller).getView().findViewById(R.id.selection_apply_button).performClick();
		EraserRun.waitForTasks(controller.get());
		assertEquals(controller.get().getString(R.string.pleaseSelectForegroundError), ShadowToast.getTextOfLatestToast());
		assertNull(EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.ERASE));

		// the bottom quarter chosen upright lies below the photo once the phone is turned to landscape
		ShadowToast.reset();
		controller = EraserRun.toSelect();
		// Dragging the top edge to the bottom stops it a quarter of the photo above, leaving the
		// bottom quarter selected.
		drag(select(controller).selectView, 200, 0, 200, 300);
		// Adding the landscape qualifier before recreate brings the activity back in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		EraserRun.settle(controller.get());
		select(controller).getView().findViewById(R.id.selection_apply_button).performClick();
		EraserRun.waitForTasks(controller.get());
		assertEquals(controller.get().getString(R.string.pleaseSelectForegroundError), ShadowToast.getTextOfLatestToast());
		// The refused apply leaves the select screen current.
		assertTrue(controller.get().getCurrentFragment() instanceof SelectForegroundFragment);
	}
}
