/*
 * Opens the eraser app's menu, presses the settings entry and checks that the settings fragment is
 * visible, keeps the notifications preference but has neither the background-image nor the
 * show-tips one, then saves a screenshot.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobile.bizo.common.AppRun;
import com.mobile.bizo.tattoolibrary.FragmentTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	@Test
	public void settingsScreenLacksTheRemovedPreferences() throws Exception
	{
		EraserMainActivity activity = AppRun.startMenu();
		// AppRun.click idles 600 ms before and after the click, so the menu's 500 ms click guard
		// has passed and the fragment transaction has run before the lookup below.
		AppRun.click(activity, R.id.menu_8);

		EraserSettingsFragment settings = (EraserSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SETTINGS.name());
		assertTrue(settings.isVisible());
		// A null result means the key is absent from the preference screen; the key text is read
		// from resources rather than written out.
		assertNull(settings.findPreferenceByKey(activity.getString(R.string.settings_background_image_key)));
		assertNull(settings.findPreferenceByKey(activity.getString(R.string.settings_show_tips_key)));
		assertNotNull(settings.findPreferenceByKey(activity.getString(R.string.settings_notifications_key)));
		// the general category with notifications, downloads and promotions
		assertEquals(4, AppRun.find(settings.getView(), ListView.class).getAdapter().getCount());
		// The PNG goes under target/; AppRun.screen first drops views still leaving with an
		// animation.
		AppRun.screen(activity, "target/eraser-settings.png");
	}
}
