/*
 * Checks that a picked photo opens the editor. From the gallery, openEditor gives a 400x300 base
 * bitmap with one tattoo, and the tools drawer peeks open and then closes again. From the camera,
 * result code 101 with an empty file at photoPath shows GoogleImageAlert, deletes the file and
 * opens no editor. A real 200x100 shot opens the editor. settle moves the main looper on and
 * drives the drawer's scroll by hand.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class EditorLoadTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	@Test
	public void galleryPhotoOpensEditorAndDrawersPeek() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		EffectFragment editor = TattooRun.editor(activity);
		assertNotNull(editor);
		Bitmap base = editor.effectView.getBaseBitmap();
		assertEquals(400, base.getWidth());
		assertEquals(300, base.getHeight());
		// The point is x = 300 / 2 - 50 = 100, y = 150, and it must be opaque red (0xFFFF0000).
		assertEquals(0xFFFF0000, base.getPixel(300 / 2 - 50, 150));
		assertEquals(1, editor.effectView.getTattoosCount());

		DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.content);
		View tools = activity.findViewById(R.id.optionsDrawer);
		// Right after opening, the drawer is closed; after 600 + 400 ms it is open at left 0, and
		// after a further 1000 + 400 ms it is closed again.
		assertFalse(drawers.isDrawerVisible(tools));
		settle(drawers, 600);
		assertTrue(drawers.isDrawerVisible(tools));
		assertEquals(0, tools.getLeft());
		settle(drawers, 1000);
		assertFalse(drawers.isDrawerVisible(tools));
	}

	/** Runs the looper ms further, then lets the drawer slide end (Robolectric draws nothing, and the slide moves on in computeScroll while drawing). */
	private static void settle(DrawerLayout drawers, long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Every settle adds 400 ms beyond the requested time, so a slide started within the
		// requested window has time to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		drawers.computeScroll();
		TattooRun.idle();
	}

	@Test
	public void cameraPhotoOpensEditorAndEmptyCaptureShowsError() throws Exception
	{
		ActivityController<MainActivity> controller = TattooRun.start();
		MainActivity activity = controller.get();
		File empty = new File(activity.getCacheDir(), "empty.jpg");
		empty.createNewFile();
		activity.photoPath = empty.getPath();
		// Camera result for request 101 with no data intent, while photoPath points to a
		// zero-length file.
		TattooRun.deliverResult(controller, 101, null);
		assertEquals(activity.getString(R.string.GoogleImageAlert), ShadowToast.getTextOfLatestToast());
		// The empty capture file must be deleted.
		assertFalse(empty.exists());
		assertNull(TattooRun.editor(activity));

		File shot = TattooRun.makePhoto(activity, "shot.jpg", 200, 100);
		activity.photoPath = shot.getPath();
		// The same request with a non-null intent and a real image at photoPath must open the
		// editor.
		TattooRun.deliverResult(controller, 101, new Intent());
		final MainActivity a = activity;
		assertTrue(TattooRun.waitFor(() -> TattooRun.editor(a) != null && TattooRun.editor(a).effectView.getBaseBitmap() != null));
		assertEquals(200, TattooRun.editor(activity).effectView.getBaseBitmap().getWidth());
	}
}
