/*
 * Drives the upgrade dialog that the third item of the eraser menu opens. Its positive button
 * starts a purchase and its neutral button opens an unlock-code dialog. The first test starts a
 * StandInServer and stops it in finally, so later tests never meet a leftover server. The second
 * test marks "pro_version" through b before the app starts and resets it in finally, so that state
 * cannot leak into other tests.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.util.b;
import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.tattoolibrary.AdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest
{
	/**
	 * Clicks menu item three and returns the dialog it shows, failing at once if that dialog is
	 * not showing; the first test calls it again for the unlock step, so that step starts from a
	 * freshly opened dialog.
	 */
	private static AlertDialog openUpgrade(EraserMainActivity activity)
	{
		AppRun.click(activity, com.mobile.bizo.tattoolibrary.R.id.menu_3);
		AlertDialog upgrade = (AlertDialog) AppRun.dialog();
		assertTrue(upgrade.isShowing());
		return upgrade;
	}

	@Test
	public void buyEndsNotBoughtAndUnlockCodeIsRefused() throws Exception
	{
		StandInServer server = StandInServer.start();
		try
		{
			final EraserMainActivity activity = AppRun.startMenu();
			AlertDialog upgrade = openUpgrade(activity);
			AppRun.screen(activity, "target/eraser-upgrade.png");
			AppRun.click(upgrade.getButton(Dialog.BUTTON_POSITIVE));
			// The purchase attempt must end with nothing bought.
			assertFalse(AdController.isPurchased(activity));

			AppRun.click(openUpgrade(activity).getButton(Dialog.BUTTON_NEUTRAL));
			AlertDialog unlock = (AlertDialog) AppRun.dialog();
			assertEquals(activity.getString(R.string.unlock_dialog_title), shadowOf(unlock).getTitle().toString());
			AppRun.find(unlock.getWindow().getDecorView(), EditText.class).setText("ABC123");
			AppRun.click(unlock.getButton(Dialog.BUTTON_POSITIVE));
			// Batch refuses the code, the key server refuses it as a key: the Batch refusal is shown
			assertTrue(AppRun.waitFor(new Callable<Boolean>()
			{
				@Override
				public Boolean call()
				{
					return activity.getString(R.string.batch_error_key).equals(ShadowToast.getTextOfLatestToast());
				}
			}, 15000));
			// The server's request log must hold the key lookup for app "Erase" with key "ABC123",
			// which shows the code was also tried as a key after Batch refused it.
			assertTrue(server.getRequests().toString().contains("http://keyserver.example/keys/index.php?n=Erase&k=ABC123"));
			assertFalse(AdController.isPurchased(activity));
			// Menu item three stays visible while nothing is owned; the second test expects
			// INVISIBLE once the product is owned.
			assertEquals(View.VISIBLE, activity.findViewById(com.mobile.bizo.tattoolibrary.R.id.menu_3).getVisibility());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void ownedProVersionIsRestoredAndHidesAds() throws Exception
	{
		// Set before startMenu so that the ownership is already in place while the app starts.
		b.setOwnedForTest("pro_version");
		try
		{
			EraserMainActivity activity = AppRun.startMenu();
			assertTrue(AdController.isPurchased(activity));
			assertEquals(View.INVISIBLE, activity.findViewById(com.mobile.bizo.tattoolibrary.R.id.menu_3).getVisibility());
			// The ad container may have no child at all, so either an absent banner or a GONE one
			// counts as no ad.
			View banner = ((android.view.ViewGroup) activity.findViewById(com.mobile.bizo.tattoolibrary.R.id.right_menu_ad)).getChildAt(0);
			assertTrue(banner == null || banner.getVisibility() == View.GONE);
			// no house ad for a pro user
			assertFalse(activity.showFullscreenAd());
		}
		finally
		{
			b.setOwnedForTest(null);
		}
	}
}
