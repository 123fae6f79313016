/*
 * Runs with the server down before every test, then checks the built-in more-apps list. The eraser
 * menu's sixth item must open TattooMoreAppsActivity showing three default apps. Tapping each
 * banner must start an intent carrying that app's store URI. AppRun.installStore is called before
 * the menu starts.
 */
package com.mobile.bizo.moreapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.common.AppRun;
import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.tattoolibrary.TattooMoreAppsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest
{
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	/** The config server is down: the app's built-in defaults show. */
	@Before
	public void serverDown() throws Exception
	{
		// As a @Before step this runs ahead of every test, so any config download fails and only
		// built-in data can appear.
		running.server.setDown(true);
	}

	@Test
	public void defaultAppsAreListedAndOpenTheirStorePage() throws Exception
	{
		// the config cache is static: forget what an earlier test's app downloaded
		MoreAppsActivity.moreAppsDataManager = null;
		AppRun.installStore();
		EraserMainActivity menu = AppRun.startMenu();
		AppRun.click(menu, com.mobile.bizo.tattoolibrary.R.id.menu_6);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(TattooMoreAppsActivity.class.getName(), started.getComponent().getClassName());

		TattooMoreAppsActivity activity = Robolectric.buildActivity(TattooMoreAppsActivity.class, started).setup().get();
		AppRun.screen(activity, "target/eraser-moreapps.png");
		// Both sides are upper-cased, so the check holds whether or not the title view changes the
		// case of the text.
		assertEquals(menu.getString(com.mobile.bizo.tattoolibrary.R.string.moreAppsTitle).toUpperCase(),
				((TextView) activity.findViewById(R.id.titleText)).getText().toString().toUpperCase());
		LinearLayout banners = (LinearLayout) activity.findViewById(R.id.bannersLayout);
		// Three rows means the built-in defaults are shown.
		assertEquals(3, banners.getChildCount());
		String[] links = { "market://details?id=com.karamba.labs.et", "market://details?id=bizo.eye.colorBooth",
				"market://details?id=com.mobile.bizo.coloreffect" };
		for (int i = 0; i < links.length; i++)
		{
			// The link order must match the row order. getNextStartedActivity also removes the
			// intent it returns, so each pass through the loop sees only the intent from its own
			// click.
			AppRun.click(((ViewGroup) banners.getChildAt(i)).getChildAt(0));
			assertEquals(Uri.parse(links[i]), shadowOf(activity).getNextStartedActivity().getData());
		}
	}
}
