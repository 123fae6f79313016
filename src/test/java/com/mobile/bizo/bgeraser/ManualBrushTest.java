/*
 * Drives the manual brush of the erase screen through EraseSteps and checks what the image shows
 * and what the smooth screen later receives. Each test enters manual edit mode, picks remove or
 * keep, and draws strokes. It then reads pixels either from the displayed image or from the smooth
 * fragment's bitmap. The tests also cover the apply button taking strokes back and the brush size
 * dialog, whose seek bar changes the radius only through the positive button.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ManualBrushTest
{
	@Test
	public void brushRemovesAndKeepsInTheExportedResult() throws Exception
	{
		EraseSteps s = new EraseSteps();
		int cx = s.image().getWidth() / 2;
		int cy = s.image().getHeight() / 2;
		s.click(R.id.eraseFragment_ManualEditMode);
		assertEquals(View.VISIBLE, s.view(R.id.eraseFragment_manuallyEraseOptions).getVisibility());
		s.click(R.id.eraseFragment_manuallyEraseRemoveButton);
		// A touch down shows the overlay container and the matching touch up hides it again.
		EraserRun.touch(s.erase.eraseView, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.VISIBLE, s.erase.overlayContainer.getVisibility());
		EraserRun.touch(s.erase.eraseView, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.GONE, s.erase.overlayContainer.getVisibility());
		// A short remove stroke left of centre clears alpha there, while the point the same
		// distance right of centre stays foreground.
		s.stroke(cx - 45, cy, cx - 35, cy);
		assertEquals(0, Color.alpha(s.shownAt(cx - 40, cy)));
		assertEquals(EraserRun.FOREGROUND, s.shownAt(cx + 40, cy));

		// A keep stroke near the top-left corner; after reset the smooth bitmap must show
		// background on the stroke and stay transparent below it at y 60.
		s.click(R.id.eraseFragment_manuallyEraseKeepButton);
		s.stroke(15, 20, 45, 20);
		s.click(R.id.eraseFragment_resetButton);
		SmoothFragment smooth = (SmoothFragment) EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.SMOOTH);
		assertNotNull(smooth);
		assertEquals(0, Color.alpha(smooth.bitmap.getPixel(cx - 40, cy)));
		assertEquals(EraserRun.FOREGROUND, smooth.bitmap.getPixel(cx + 40, cy));
		assertEquals(EraserRun.BACKGROUND, smooth.bitmap.getPixel(30, 20));
		assertEquals(0, Color.alpha(smooth.bitmap.getPixel(30, 60)));
	}

	@Test
	public void tickUndoesTheLastStroke() throws Exception
	{
		EraseSteps s = new EraseSteps();
		int cx = s.image().getWidth() / 2;
		int cy = s.image().getHeight() / 2;
		s.click(R.id.eraseFragment_ManualEditMode);
		s.click(R.id.eraseFragment_manuallyEraseRemoveButton);
		s.stroke(cx - 45, cy, cx - 35, cy);
		s.stroke(cx + 35, cy, cx + 45, cy);
		// The first apply takes back only the second stroke: the right sample is foreground again
		// while the left one stays removed.
		s.click(R.id.eraseFragment_applyButton);
		assertEquals(0, Color.alpha(s.shownAt(cx - 40, cy)));
		assertEquals(EraserRun.FOREGROUND, s.shownAt(cx + 40, cy));
		s.click(R.id.eraseFragment_applyButton);
		s.click(R.id.eraseFragment_applyButton);
		// After two further applies the left sample shows foreground again too.
		assertEquals(EraserRun.FOREGROUND, s.shownAt(cx - 40, cy));
	}

	@Test
	public void brushSizeDialogSetsTheRadiusOnOkOnly() throws Exception
	{
		EraseSteps s = new EraseSteps();
		int cx = s.image().getWidth() / 2;
		int cy = s.image().getHeight() / 2;
		s.click(R.id.eraseFragment_ManualEditMode);
		s.click(R.id.eraseFragment_manuallyEraseRemoveButton);
		float radius = s.erase.eraseView.getManualRadius();

		// In manual mode the redo button opens the brush size dialog; cancelling after moving the
		// seek bar to zero must leave the radius as it was.
		s.click(R.id.eraseFragment_redoButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ManualSizeDialog && dialog.isShowing());
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.radiusSeek);
		seek.setProgress(0);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		EraserRun.idle();
		assertEquals(radius, s.erase.eraseView.getManualRadius(), 0.01f);

		// The same dialog instance is shown again; the seek bar at its maximum confirmed with OK
		// gives four times the starting radius.
		s.click(R.id.eraseFragment_redoButton);
		assertTrue(dialog.isShowing());
		seek.setProgress(seek.getMax());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EraserRun.idle();
		assertEquals(4 * radius, s.erase.eraseView.getManualRadius(), 0.01f);
		// A single dot at the centre now clears a pixel 60 to the left, showing that strokes use
		// the larger radius.
		s.stroke(cx, cy, cx, cy);
		assertEquals(0, Color.alpha(s.shownAt(cx - 60, cy)));
	}
}
