package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		EditorSteps.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		EditorSteps.touch(view, MotionEvent.ACTION_MOVE, 130, 110);
		EditorSteps.touch(view, MotionEvent.ACTION_UP, 130, 110);
		Matrix moved = new Matrix(tattoo.getTransform());
		assertTrue(tattoo.hasCommands());

		controller.recreate();
		final MainActivity activity = controller.get();
		assertTrue(TattooRun.waitFor(() -> TattooRun.editor(activity) != null && TattooRun.editor(activity).effectView != null
				&& TattooRun.editor(activity).effectView.getTattoosCount() == 2));
		TattooEditor back = (TattooEditor) TattooRun.editor(activity).effectView.getTattoos().get(1);
		assertEquals(moved, back.getTransform());
		assertTrue(back.hasCommands());
	}
}
