/*
 * Tests the app's own ads window in the background eraser while the config server is down. After a
 * gallery pick the house ad shows; a click on its image opens the store page, and its exit button
 * closes it without starting anything. A third pick inside the cap shows no window.
 * callerHearsOfItsOwnShowOnly checks that the AdCallback given to one showFullscreenAd hears only
 * about that show. The last test drives AdManager directly: a failed interstitial load is
 * reported, a second request still goes out, and once its zero timeout has fired, a late
 * onAdLoaded is not reported.
 */
package com.mobile.bizo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.common.AppRun;
import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest
{
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	/** The config server is down: the app's built-in defaults show. */
	@Before
	public void serverDown() throws Exception
	{
		// Runs before each test, so all three run without a downloaded config.
		running.server.setDown(true);
	}

	/**
	 * Request code 100 is the gallery request that EraserRun.pickFromGallery also uses. Unlike
	 * EraserRun.returnResult, this neither pauses nor resumes the activity and leaves the ads
	 * window open, so the caller can inspect the returned dialog.
	 */
	private static Dialog pickPhoto(EraserMainActivity activity, File photo)
	{
		shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRun.idle();
		return AppRun.dialog();
	}

	@Test
	public void houseAdIsShownAfterPhotoPickWithinItsCap() throws Exception
	{
		// the ads config cache is static: forget what an earlier test's app downloaded
		ReflectionHelpers.setStaticField(AdsWindowActivity.class, "adsDataManager", null);
		AppRun.installStore();
		File photo = AppRun.savePicture("photo_pick.jpg", 1000);
		EraserMainActivity activity = AppRun.startMenu();

		// no interstitial ever loads: the house ad takes its place
		Dialog ad = pickPhoto(activity, photo);
		assertTrue(ad.isShowing());
		ImageView image = (ImageView) ad.findViewById(R.id.ads_dialog_image);
		assertNotNull(image.getDrawable());
		AppRun.screen(activity, "target/eraser-house-ad.png");
		AppRun.click((android.view.View) image.getParent());
		// The click on the image's parent is expected to start exactly one activity, whose data is
		// the store URI.
		assertEquals(Uri.parse("market://details?id=com.karamba.labs.et"), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(ad.isShowing());

		assertTrue(pickPhoto(activity, photo).isShowing());
		AppRun.click(ad.findViewById(R.id.ads_dialog_exit));
		assertFalse(ad.isShowing());
		// getNextStartedActivity removes what it returns, so the store intent read earlier is
		// gone. A null here means the exit button started nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// two in ten minutes at most
		pickPhoto(activity, photo);
		// This is the third pick since the test began, one more than the cap allows.
		assertFalse(ad.isShowing());
		// The menu ad manager refuses as well, so the cap is shared beyond the pick path.
		assertFalse(((TattooLibraryApp) activity.getApplication()).getMenuAdManager().showFullscreenAdOrAdWindow(activity));
	}

	/** A callback given to one show of the ads window hears of that show only. */
	@Test
	public void callerHearsOfItsOwnShowOnly() throws Exception
	{
		// Resets the same static config cache as the first test, for the same reason.
		ReflectionHelpers.setStaticField(AdsWindowActivity.class, "adsDataManager", null);
		EraserMainActivity activity = AppRun.startMenu();
		final List<String> events = new ArrayList<String>();
		assertTrue(activity.showFullscreenAd(new AdCallback()
		{
			@Override
			public void onAdOpened(AbstractAdManager adManager)
			{
				events.add("opened");
			}
		}));
		// The first window is closed so that the second show, which has no callback, can open.
		AppRun.click(AppRun.dialog().findViewById(R.id.ads_dialog_exit));
		assertTrue(activity.showFullscreenAd());
		// Runs any pending callbacks before the count is checked. A second "opened" would mean the
		// first caller heard about the second show too.
		AppRun.idle();
		assertEquals(Arrays.asList("opened"), events);
	}

	/** Interstitials: a failed load does not stop the next request; after the timeout a late ad is not shown. */
	@Test
	public void interstitialIsAskedForAgainAndNotShownLate() throws Exception
	{
		AdManager manager = new AdManager(RuntimeEnvironment.getApplication(), "unit");
		// Lets the work the constructor posted run before any request is made.
		AppRun.idle();
		final List<String> events = new ArrayList<String>();
		AdManager.AdmobCallback callback = new AdManager.AdmobCallback()
		{
			@Override
			public void onAdFailedToLoad(AbstractAdManager adManager)
			{
				events.add("failed");
			}

			@Override
			public void onTimeoutReached(AbstractAdManager adManager)
			{
				events.add("timeout");
			}

			@Override
			public boolean onAdLoaded(AbstractAdManager adManager)
			{
				events.add("loaded");
				return true;
			}
		};
		manager.showFullscreenAdAsync(5000, callback);
		AppRun.idle();
		// Only the failure is heard. The 5000 ms timeout has not been reported by this point.
		assertEquals(Arrays.asList("failed"), events);
		manager.showFullscreenAdAsync(0, callback);
		shadowOf(Looper.getMainLooper()).runOneTask(); // the timeout, before the answer to the load
		((AdListener) ReflectionHelpers.getField(manager.fullscreenAd, "adListener")).onAdLoaded();
		// No "loaded" entry, so the late ad was neither reported nor shown, and its true return
		// was never asked for.
		assertEquals(Arrays.asList("failed", "timeout"), events);
	}
}
