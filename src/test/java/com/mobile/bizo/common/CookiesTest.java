/*
 * Checks the cookie consent dialog at start-up, found by its message text among the alert dialogs
 * shown so far. The country comes from the SIM country code set on the shadow TelephonyManager.
 * With no country set the dialog appears, and accepting it stores consent so that a new activity
 * shows none. With "us" no dialog appears, EE and FI count as requiring consent, and for DE
 * pressing Back on the dialog finishes the activity without storing consent.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.mobile.bizo.bgeraser.EraserMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class CookiesTest
{
	private static AlertDialog cookiesDialog()
	{
		// Every dialog shown so far is searched, not only the latest, since other dialogs may open
		// after the cookies one.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog instanceof AlertDialog)
			{
				TextView message = (TextView) dialog.findViewById(android.R.id.message);
				if (message != null && message.getText().toString().startsWith("This app uses cookies"))
				{
					return (AlertDialog) dialog;
				}
			}
		}
		return null;
	}

	private static void country(String iso)
	{
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso(iso);
	}

	@Test
	public void unknownCountryIsAskedUntilAccepted() throws Exception
	{
		EraserMainActivity activity = AppRun.start(false).get();
		AlertDialog dialog = cookiesDialog();
		AppRun.screen(activity, "target/eraser-cookies.png");
		AppRun.click(dialog.getButton(Dialog.BUTTON_POSITIVE));
		assertFalse(dialog.isShowing());
		assertTrue(AppLibraryActivity.isCookiesAccepted(activity));
		activity.finish();

		// Clearing the shadow's dialog list keeps the first activity's dialog from being found
		// again.
		ShadowDialog.reset();
		Robolectric.buildActivity(EraserMainActivity.class).setup();
		AppRun.idle();
		assertEquals(null, cookiesDialog());
	}

	@Test
	public void euCountryIsAskedAndBackFinishes() throws Exception
	{
		country("us");
		AppRun.start(false);
		assertEquals(null, cookiesDialog());

		country("EE");
		assertTrue(AppLibraryActivity.isCookiesRequired(RuntimeEnvironment.getApplication()));
		country("FI");
		assertTrue(AppLibraryActivity.isCookiesRequired(RuntimeEnvironment.getApplication()));
		country("DE");
		EraserMainActivity activity = AppRun.start(false).get();
		// Back on the dialog must end the app, leaving consent still unstored.
		cookiesDialog().onBackPressed();
		AppRun.idle();
		assertTrue(activity.isFinishing());
		assertFalse(AppLibraryActivity.isCookiesAccepted(activity));
	}
}
