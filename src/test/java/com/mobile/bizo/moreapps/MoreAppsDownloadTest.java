/*
 * Checks that the more-apps list downloaded when the tattoo app starts is the list that the
 * more-apps screen shows. openMoreApps accepts cookies, starts MainActivity and waits until
 * MoreAppsActivity's static moreAppsDataManager holds the expected number of entries. It then
 * follows the intent from menu item six into TattooMoreAppsActivity and returns that screen's
 * banner layout. The test compares each row's bitmap with the image the server served for it, by
 * width and by centre pixel.
 */
package com.mobile.bizo.moreapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.bizo.bgeraser.EraserLauncher;
import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.tattoolibrary.ExampleTattooApp;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooMoreAppsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** More apps: the apps downloaded at start-up are listed with their banners by the more-apps screen (menu item 6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class MoreAppsDownloadTest
{
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	@Before
	public void setUp() throws Exception
	{
		// Drops the cached managers so that this test's app downloads its list afresh instead of
		// reusing one from an earlier test.
		ServerRun.forgetManagers();
	}

	/** Starts the app, lets the more-apps download end, opens the more-apps screen from the menu and returns its banner rows. */
	private LinearLayout openMoreApps(int expectedEntries) throws Exception
	{
		// Stored before the activity is built, so the setting is already in place when start-up
		// runs.
		AppLibraryActivity.setCookiesAccepted(RuntimeEnvironment.getApplication(), true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// awaitEntries reads the field named moreAppsDataManager, so this one check both waits for
		// the download to finish and confirms the number of entries.
		assertEquals(expectedEntries, ServerRun.awaitEntries(MoreAppsActivity.class, "moreAppsDataManager").size());
		activity.onSixthItemSelected();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TattooMoreAppsActivity.class.getName(), intent.getComponent().getClassName());
		TattooMoreAppsActivity moreApps = Robolectric.buildActivity(TattooMoreAppsActivity.class, intent).setup().get();
		// The screenshot name carries the entry count: with 2 entries it is more-apps-2.png.
		EraserLauncher.writeScreen(moreApps, new File("target/more-apps-" + expectedEntries + ".png"));
		return moreApps.bannersLayout;
	}

	/**
	 * Each row is a LinearLayout whose first child is the banner ImageView; the cast to
	 * BitmapDrawable throws ClassCastException if that image holds another kind of drawable.
	 */
	private static Bitmap banner(LinearLayout banners, int row)
	{
		ImageView image = (ImageView) ((LinearLayout) banners.getChildAt(row)).getChildAt(0);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void downloadedAppsAreListedWithTheirBanners() throws Exception
	{
		LinearLayout banners = openMoreApps(2);
		assertEquals(2, banners.getChildCount());
		String[] served = { "app_one.png", "app_two.png" };
		for (int row = 0; row < 2; row++)
		{
			// Row 0 must show app_one.png and row 1 must show app_two.png, so the list keeps the
			// order in which the apps were served.
			Bitmap expected = ServerRun.served("config-host.example/more_apps/banners/" + served[row]);
			Bitmap shown = banner(banners, row);
			assertEquals(expected.getWidth(), shown.getWidth());
			// Only the pixel at (width / 2, height / 2) of each bitmap is compared, after the
			// widths have already been checked equal.
			assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}
	}
}
