/*
 * Drives the smooth step that follows the erase screen. The first test clicks three of the six
 * smoothing levels and counts the half-transparent pixels on the photo's middle row after each
 * one. It then applies, checks the PNG saved to the tattoo list, and follows the share screen's
 * rate button to a store page. The second test makes saving fail and expects a toast and no share
 * screen. toSmooth and feathered are the steps both tests share.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.TattooLibraryApp;
import com.mobile.bizo.tattoolibrary.TattooManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SmoothSaveTest
{
	@Test
	public void smoothLevelsFeatherTheEdgeAndApplySavesAndShares() throws Exception
	{
		SmoothFragment smooth = toSmooth();
		EraserMainActivity activity = (EraserMainActivity) smooth.getActivity();
		Bitmap result = smooth.bitmap;
		LinearLayout levels = (LinearLayout) smooth.getView().findViewById(R.id.smoothLevelBar);
		assertEquals(6, levels.getChildCount());
		// With no level chosen yet, the edge is nearly hard: at most 4 half-transparent pixels on
		// the middle row.
		int sharp = feathered(result);
		assertTrue("sharp edge: " + sharp, sharp <= 4);
		int[] widths = new int[6];
		// Levels are visited as 2, then 5, then back to 0, so the last check shows that level 0
		// returns to the unsmoothed edge and keeps no feathering from before; only these three
		// slots of widths are filled.
		for (int level : new int[] { 2, 5, 0 })
		{
			levels.getChildAt(level).performClick();
			// The same Bitmap object, fetched once above, is read again after each click, so the
			// smoothing task must finish before its pixels are counted.
			EraserRun.waitForTasks(activity);
			assertTrue(levels.getChildAt(level).isSelected());
			widths[level] = feathered(result);
			// At every level the centre stays opaque and the corner at (5, 5) stays fully erased,
			// so smoothing changes only the edge band.
			assertEquals(255, Color.alpha(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));
			assertEquals(0, Color.alpha(result.getPixel(5, 5)));
		}
		assertTrue("level 2 feathers: " + widths[2], widths[2] > sharp);
		assertTrue("level 5 feathers more: " + widths[5], widths[5] > widths[2]);
		assertEquals(sharp, widths[0]);
		// Level 5 is chosen again before applying, so the saved file is taken at the widest
		// feathering.
		levels.getChildAt(5).performClick();
		EraserRun.waitForTasks(activity);

		smooth.getView().findViewById(R.id.smooth_apply_button).performClick();
		// Any ad shown on apply is closed first, then the save task is waited for.
		EraserRun.closeAd();
		EraserRun.waitForTasks(activity);
		// Index 0 of the tattoo list is taken as the file just written.
		File saved = (File) TattooManager.listTattooFiles(activity).get(0);
		assertTrue(saved.getName(), saved.getName().endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(result.getWidth(), png.getWidth());
		// The pixel 80 px left of the centre is inside the kept area, so the shown bitmap and the
		// decoded PNG must agree exactly there.
		assertEquals(result.getPixel(result.getWidth() / 2 - 80, result.getHeight() / 2), png.getPixel(png.getWidth() / 2 - 80, png.getHeight() / 2));
		assertEquals(0, Color.alpha(png.getPixel(5, 5)));

		Fragment share = activity.getSupportFragmentManager().findFragmentByTag("SHARE");
		assertTrue(share instanceof EraserShareFragment);
		TextView rate = (TextView) share.getView().findViewById(R.id.shareFragmentRateButton);
		assertEquals(activity.getString(R.string.main_putyourselfonphotobutton_visit), rate.getText().toString());
		// The rate button points at another app's store page; registering a resolver for this
		// market: intent lets the click start an activity, which the shadow records.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mobile.bizo.putyourselfonphoto"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.vending";
		info.activityInfo.name = "Store";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);
		rate.performClick();
		// Only the data Uri of the started intent is compared.
		assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void failedSaveShowsToast() throws Exception
	{
		SmoothFragment smooth = toSmooth();
		EraserMainActivity activity = (EraserMainActivity) smooth.getActivity();
		// Both places a picture could go are blocked: external storage reads as unmounted, and a
		// plain file now sits where the app's private pictures folder would be made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		File privateDir = new File(activity.getFilesDir(), ((TattooLibraryApp) activity.getApplication()).getAppName());
		privateDir.delete();
		new FileOutputStream(privateDir).close();
		smooth.getView().findViewById(R.id.smooth_apply_button).performClick();
		EraserRun.closeAd();
		EraserRun.waitForTasks(activity);
		// The latest toast must match the string resource at this id, and no share fragment may be
		// added.
		assertEquals(activity.getString(0x7f0a006c), ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SHARE"));
	}

	/** Reaches the erase screen and presses Next. */
	private static SmoothFragment toSmooth() throws Exception
	{
		EraseSteps s = new EraseSteps();
		// From the erase screen this button leads to the smooth step; settle lets the switch
		// finish before the fragment is looked up.
		s.click(R.id.eraseFragment_zoomInButton);
		EraserRun.settle(s.activity);
		SmoothFragment smooth = (SmoothFragment) EraserRun.fragment(s.activity, EraserMainActivity.EraserFragmentTag.SMOOTH);
		assertNotNull(smooth);
		return smooth;
	}

	/** Pixels on the middle row whose alpha is neither 0 nor 255. */
	private static int feathered(Bitmap bitmap)
	{
		// If the middle row crosses the shape's left and right edges, the count adds up the
		// half-transparent band on both sides.
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
		{
			int alpha = Color.alpha(bitmap.getPixel(x, bitmap.getHeight() / 2));
			count += (alpha > 0 && alpha < 255) ? 1 : 0;
		}
		return count;
	}
}
