/*
 * Tests key entry in the tattoo MainActivity against the server that the ServerRun.Running rule
 * provides. enterKey drives the key dialog and waits for the toast that answers it. keyRequests
 * counts the key lookups the server saw. Together they show that a malformed key is refused
 * locally before any request is made, and that a well-formed key sent while the server is down
 * gets the connection message.
 */
package com.mobile.bizo.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.tattoolibrary.ExampleTattooApp;
import com.mobile.bizo.tattoolibrary.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Key unlock: a malformed key never leaves the app; with the key server down the user is told so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class KeyUnlockTest
{
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	private MainActivity activity;

	@Before
	public void setUp() throws Exception
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the activity's start-up work settle before any key is entered.
		ServerRun.idle();
	}

	/** Opens the key dialog, types the key, presses OK and waits for the toast that answers it; returns the dialog. */
	private AlertDialog enterKey(String key) throws Exception
	{
		activity.showKeyUnlockDialog("ExampleTattoo");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(key);
		// Clearing the last toast means the wait below ends only on the toast for this key;
		// without the reset, the toast from the first call would end the second wait at once.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(ServerRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return dialog;
	}

	/**
	 * Counts only requests that start with the GET key lookup for ExampleTattoo, so other requests
	 * made at start-up are left out.
	 */
	private int keyRequests()
	{
		int count = 0;
		for (String request : running.server.getRequests())
		{
			count += request.startsWith("GET http://keyserver.example/keys/index.php?n=ExampleTattoo&k=") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void malformedKeyOrServerDownGetTheirMessages() throws Exception
	{
		AlertDialog dialog = enterKey("AB-12");
		// After a malformed key the dialog stays open, so the user can correct the key.
		assertTrue(dialog.isShowing());
		assertEquals(KeyActivity.MALFORMED_KEY_ERROR, ShadowToast.getTextOfLatestToast());
		assertEquals(0, keyRequests());
		dialog.dismiss();

		running.server.setDown(true);
		// "AB12cd34" passes the local format check, so this key goes to the server, which now
		// fails.
		enterKey("AB12cd34");
		assertEquals("Could not connect with server. Check your Internet connection.", ShadowToast.getTextOfLatestToast());
	}
}
