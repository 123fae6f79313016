/*
 * Opens the eraser menu and presses each entry in turn, checking that each one opens the dialog,
 * fragment or activity it is connected to. Before the activity starts, the test mounts external
 * storage and saves one photo into the external app directory. It also registers a resolver for
 * the store link. Each click first waits past the menu's click throttle. Entries that switch
 * fragments are settled before the current fragment is checked.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mobile.bizo.tattoolibrary.FragmentTag;
import com.mobile.bizo.tattoolibrary.GalleryFragment;
import com.mobile.bizo.tattoolibrary.PhotoSourceDialog;
import com.mobile.bizo.tattoolibrary.TattooManager;
import com.mobile.bizo.tattoolibrary.TattooMoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * Set once the activity has started; click and back both act on it.
	 */
	private EraserMainActivity activity;

	private void click(int id)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the menu ignores clicks closer than 500 ms
		// Looks the entry up in whichever fragment is current, so clicks only reach menu items
		// while the menu is on top.
		View item = activity.getCurrentFragment().getView().findViewById(id);
		item.performClick();
		EraserRun.idle();
	}

	private void back()
	{
		activity.onBackPressed();
		EraserRun.settle(activity);
	}

	@Test
	public void everyEntryOpensWhatItIsWiredTo() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Saves one photo in the external app directory before start; the test later expects the
		// second entry to be visible and to open the gallery.
		File saved = new File(TattooManager.getExternalAppDir(RuntimeEnvironment.getApplication()), "saved.png");
		saved.getParentFile().mkdirs();
		EraserRun.writePhoto(RuntimeEnvironment.getApplication(), EraserRun.makePhoto(40, 30), "saved.png").renameTo(saved);
		// Registers an app that resolves the store uri, so the intent started by the fifth entry
		// can be matched below by its data.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mobile.bizo.lovetattoo"));
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new android.content.pm.ActivityInfo();
		market.activityInfo.packageName = "com.android.vending";
		market.activityInfo.name = "Store";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, market);

		activity = EraserRun.start().get();
		ShadowDialog.getLatestDialog().dismiss(); // the cookies notice shown at start

		click(R.id.menu_1);
		Fragment source = activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.PHOTO_SOURCE.name());
		assertTrue(source instanceof PhotoSourceDialog);
		assertTrue(((PhotoSourceDialog) source).getDialog().isShowing());
		((PhotoSourceDialog) source).dismiss();
		EraserRun.idle();

		assertEquals(View.VISIBLE, activity.getCurrentFragment().getView().findViewById(R.id.menu_2).getVisibility());
		click(R.id.menu_2);
		EraserRun.settle(activity);
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
		back();
		assertTrue(activity.getCurrentFragment() instanceof EraserMenuFragment);

		click(R.id.menu_3);
		// The upgrade dialog is recognised by its title string.
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		assertEquals(activity.getString(R.string.upgrade_to_full_version_title), shadowOf((android.app.AlertDialog) upgrade).getTitle().toString());
		upgrade.dismiss();

		click(R.id.menu_5);
		assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

		click(R.id.menu_6);
		assertEquals(TattooMoreAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		click(R.id.menu_7);
		Dialog rate = ShadowDialog.getLatestDialog();
		// The rate dialog must be a new dialog, not the dismissed upgrade one.
		assertNotSame(upgrade, rate);
		assertTrue(rate.isShowing());
		rate.dismiss();

		click(R.id.menu_8);
		EraserRun.settle(activity);
		assertTrue(activity.getCurrentFragment() instanceof EraserSettingsFragment);
		// The settings fragment must also be registered under the SETTINGS tag.
		assertEquals(activity.getCurrentFragment(), activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SETTINGS.name()));
	}
}
