package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class SaveShareTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	@Test
	public void shareSavesPhotoWithTattooAndOpensShareDialog() throws Exception
	{
		final MainActivity activity = TattooRun.openEditor().get();
		TattooRun.placeTattoo(activity);
		EditorSteps.dismissDialogs();
		EditorSteps.settle();
		EffectFragment fragment = TattooRun.editor(activity);
		// photo points on the ring's left band, its right band (erased below), its top band, in its hole, on the green square and on plain photo
		float[][] points = { { 100, 150 }, { 300, 150 }, { 200, 50 }, { 150, 150 }, { 75, 55 }, { 350, 270 } };
		// The base matrix maps the base bitmap, not the 400x300 photo, so photo points are first
		// scaled to bitmap size. For example, with an 800-wide base bitmap, photo x 100 becomes
		// bitmap x 200 before the view matrix applies.
		Matrix toScreen = new Matrix(fragment.effectView.getBaseCurrentMatrix());
		toScreen.preScale(fragment.effectView.getBaseBitmap().getWidth() / 400f, fragment.effectView.getBaseBitmap().getHeight() / 300f);
		// a colour and an erased spot, as the user makes them, must be saved as drawn
		float[] band = points[0].clone();
		toScreen.mapPoints(band);
		// The band's colour before the COLOR slider moves, so the assert can show the slider
		// changed it.
		int plain = EditorSteps.pixel(fragment.effectView, band);
		activity.getOptionsPanel().hide();
		EditorSteps.option(activity, OptionElement.OptionType.COLOR);
		EditorSteps.slide(activity, 0.5f);
		float[] spot = points[1].clone();
		toScreen.mapPoints(spot);
		fragment.getView().findViewById(R.id.editor_erase_icon).performClick();
		EditorSteps.touch(fragment.effectView, MotionEvent.ACTION_DOWN, spot[0], spot[1]);
		EditorSteps.touch(fragment.effectView, MotionEvent.ACTION_UP, spot[0], spot[1]);
		Bitmap screen = EditorSteps.draw(fragment.effectView);
		assertNotEquals(plain, screen.getPixel((int) band[0], (int) band[1]));
		// Photo x 300 lies in the blue right half written by makePhoto, so an erased spot shows
		// opaque blue.
		assertEquals(0xff0000ff, screen.getPixel((int) spot[0], (int) spot[1]));
		TattooRun.editor(activity).lastTouchTime = 0;
		// This icon saves the picture and opens the share fragment. Saving finishes off the main
		// thread, hence the waitFor.
		TattooRun.editor(activity).getView().findViewById(R.id.editor_brightness_icon).performClick();
		assertTrue(TattooRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SHARE.name()) != null));
		List<File> files = TattooManager.listTattooFiles(activity);
		assertEquals(1, files.size());
		Bitmap saved = BitmapFactory.decodeFile(files.get(0).getPath());
		// The file is saved at the photo's own 400x300 size, whatever the screen size.
		assertEquals(400, saved.getWidth());
		assertEquals(300, saved.getHeight());
		Bitmap photo = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "photo.png").getPath());
		int changed = 0;
		// Every fourth pixel is sampled: 100 x 75 = 7500 points, of which more than 50 must differ
		// from the photo.
		for (int x = 0; x < 400; x += 4)
		{
			for (int y = 0; y < 300; y += 4)
			{
				changed += saved.getPixel(x, y) != photo.getPixel(x, y) ? 1 : 0;
			}
		}
		assertTrue("tattoo pixels: " + changed, changed > 50);
		// the saved file shows what the editor drew at the same photo points (JPEG: a small tolerance)
		for (float[] point : points)
		{
			float[] at = point.clone();
			toScreen.mapPoints(at);
			int drawn = screen.getPixel((int) at[0], (int) at[1]);
			int kept = saved.getPixel((int) point[0], (int) point[1]);
			String message = Integer.toHexString(drawn) + " vs " + Integer.toHexString(kept);
			// The allowed difference is 20 per channel, because JPEG re-encoding shifts colours
			// slightly.
			assertEquals(message, Color.red(drawn), Color.red(kept), 20);
			assertEquals(message, Color.green(drawn), Color.green(kept), 20);
			assertEquals(message, Color.blue(drawn), Color.blue(kept), 20);
		}

		// the editor only saves to share (sharePhoto(true)), and applyMatrix offers the save ad only when not sharing;
		// maybeShowAd's other caller is a result for request 102: every third one offers an ad, and as the
		// stand-ins load none, the house-ads window (the activity's own AbstractAdManager) is the fallback
		int windows = 0;
		for (int i = 0; i < 3; i++)
		{
			activity.onActivityResult(102, Activity.RESULT_OK, null);
			TattooRun.idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ads_dialog_image) != null)
			{
				windows++;
				dialog.dismiss();
			}
		}
		// Three results give exactly one ad window, so the offer comes on one result in three.
		assertEquals(1, windows);
	}
}
