/*
 * Checks zoom and move on the erase view by reading its base matrix: the scale is the matrix's x
 * scale, and the photo's centre on screen is the image midpoint mapped through that matrix. The
 * zoom buttons scale about that centre, a drag moves it, and apply puts it back.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomMoveTest
{
	@Test
	public void zoomButtonsScaleAboutTheCentreAndDragMovesUntilUndone() throws Exception
	{
		EraseSteps s = new EraseSteps();
		EraseView view = s.erase.eraseView;
		assertEquals(View.VISIBLE, s.view(R.id.eraseFragment_moveOptions).getVisibility());
		float scale = scale(view);
		float[] centre = centre(s);

		s.click(R.id.eraseFragment_previousButton);
		// previousButton multiplies the scale by 1.5 and keeps the photo centre within half a
		// pixel of where it was; nextButton divides the scale back.
		assertEquals(1.5f * scale, scale(view), 1e-4f);
		assertEquals(centre[0], centre(s)[0], 0.5f);
		assertEquals(centre[1], centre(s)[1], 0.5f);
		s.click(R.id.eraseFragment_nextButton);
		assertEquals(scale, scale(view), 1e-4f);

		// A one-finger drag of (30, 20) moves the shown centre by the same amount; applyButton
		// then puts the centre back.
		EraserRun.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		EraserRun.touch(view, MotionEvent.ACTION_MOVE, 130, 120);
		EraserRun.touch(view, MotionEvent.ACTION_UP, 130, 120);
		assertEquals(centre[0] + 30, centre(s)[0], 0.5f);
		assertEquals(centre[1] + 20, centre(s)[1], 0.5f);
		s.click(R.id.eraseFragment_applyButton);
		assertEquals(centre[0], centre(s)[0], 0.5f);

		// Ten clicks would pass the upper limit, so the scale stops at exactly 5; twenty clicks
		// the other way stop at a tenth of the starting scale.
		for (int i = 0; i < 10; i++)
		{
			s.click(R.id.eraseFragment_previousButton);
		}
		assertEquals(5f, scale(view), 1e-4f);
		for (int i = 0; i < 20; i++)
		{
			s.click(R.id.eraseFragment_nextButton);
		}
		assertEquals(scale / 10, scale(view), 1e-4f);
	}

	private static float scale(EraseView view)
	{
		float[] values = new float[9];
		view.getBaseCurrentMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Where the photo's centre is shown in the view. */
	private static float[] centre(EraseSteps s)
	{
		float[] p = { s.image().getWidth() / 2f, s.image().getHeight() / 2f };
		s.erase.eraseView.getBaseCurrentMatrix().mapPoints(p);
		return p;
	}
}
