/*
 * Checks, under Robolectric with ExampleTattooApp, that the house ads downloaded while
 * MainActivity starts reach the ads window. showAdsWindow builds the activity and waits for the
 * static adsDataManager of AdsWindowActivity to hold one entry. It checks that exactly one of the
 * two config files was requested, shows the first available ad of the save ad manager, and returns
 * the dialog then showing. The test compares that dialog's image with the banner the server
 * served, and its text with the configured message.
 */
package com.mobile.bizo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.bgeraser.EraserLauncher;
import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.tattoolibrary.ExampleTattooApp;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** House ads: the ads downloaded at start-up are shown, with their banners, by the ads window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class HouseAdsDownloadTest
{
	/**
	 * The request counts in showAdsWindow are read from this rule's server.
	 */
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	@Before
	public void setUp() throws Exception
	{
		ServerRun.forgetManagers();
	}

	/** Starts the app, lets its downloads end, and shows the ads window as MainActivity does after a save. */
	private Dialog showAdsWindow() throws Exception
	{
		// setup() takes the activity through create, start, resume and visible, and the ad
		// downloads begin during that start-up.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ServerRun.awaitEntries(AdsWindowActivity.class, "adsDataManager").size());
		// one of the two config addresses, in shuffled order, over https
		assertEquals(1, ServerRun.requests(running.server, "https://config.example/more_apps/ads_config.txt")
				+ ServerRun.requests(running.server, "https://config.example/more_apps/config_alt.txt"));
		// A true result means a window was shown. The dialog is then read back through
		// ShadowDialog rather than through this call.
		assertTrue(AdHelper.showFirstAvailableAd(((TattooLibraryApp) activity.getApplication()).getSaveAdManager(), activity));
		// writeScreen idles the main looper before drawing, so the dialog posted by the previous
		// call is showing when getLatestDialog reads it.
		EraserLauncher.writeScreen(activity, new File("target/house-ad.png"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void downloadedAdIsShownWithItsBanner() throws Exception
	{
		Dialog dialog = showAdsWindow();
		// The cast assumes the window's image holds a BitmapDrawable and throws ClassCastException
		// otherwise.
		Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ads_dialog_image)).getDrawable()).getBitmap();
		Bitmap served = ServerRun.served("config.example/more_apps/banners/house_ad.png");
		assertEquals(served.getWidth(), shown.getWidth());
		// Only the width and the centre pixel are compared, not every pixel. For a banner 200 px
		// wide, the centre x is 100 in both bitmaps.
		assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertEquals("Try House App, our photo collage maker", ((TextView) dialog.findViewById(R.id.ads_dialog_text)).getText().toString());
	}
}
