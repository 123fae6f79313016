/*
 * Drives the eraser app's rate dialog; rate() takes the dialog that is showing, sets the stars and
 * presses the positive button. In the first test, a five-star rating reached through the back
 * button opens the app's store page, finishes the activity and sets the hide flag. A second start
 * then leaves on back with no dialog. In the second test, a two-star rating from menu item seven
 * leads to a feedback dialog. Its text must reach the StandInServer as accepted feedback for app
 * "tattoo", with the success result logged under tag "test".
 */
package com.mobile.bizo.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.widget.EditText;

import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.common.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RateTest
{
	private static RateDialog rate(EraserMainActivity activity, int stars)
	{
		RateDialog dialog = (RateDialog) AppRun.dialog();
		assertTrue(dialog.isShowing());
		dialog.getRatingBar().setRating(stars);
		AppRun.click(dialog.getButton(Dialog.BUTTON_POSITIVE));
		return dialog;
	}

	@Test
	public void highRatingOpensStoreAndHidesTheDialogForGood() throws Exception
	{
		AppRun.installStore();
		EraserMainActivity activity = AppRun.startMenu();
		// On the menu, back shows the rate dialog instead of leaving straight away.
		activity.onBackPressed();
		RateDialog dialog = (RateDialog) AppRun.dialog();
		assertEquals(activity.getString(com.mobile.bizo.tattoolibrary.R.string.rate_dialog_title), dialog.getMessageTextView().getText().toString());
		rate(activity, 5);
		assertEquals(Uri.parse("market://details?id=com.mobile.bizo.bgeraser"), shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(activity.isFinishing());

		// A second start of the menu must find the hide flag kept from the five-star rating.
		EraserMainActivity next = AppRun.startMenu();
		assertTrue(next.isHideFlagSet());
		next.onBackPressed();
		// Runs pending main-thread work before the check, so a dialog posted by back would already
		// be showing.
		AppRun.idle();
		assertTrue(next.isFinishing());
		assertFalse(AppRun.dialog().isShowing());
	}

	@Test
	public void lowRatingSendsFeedbackToTheServer() throws Exception
	{
		StandInServer server = StandInServer.start();
		try
		{
			EraserMainActivity activity = AppRun.startMenu();
			AppRun.click(activity, com.mobile.bizo.tattoolibrary.R.id.menu_7);
			rate(activity, 2);
			AlertDialog feedback = (AlertDialog) AppRun.dialog();
			AppRun.find(feedback.getWindow().getDecorView(), EditText.class).setText("More brushes please");
			AppRun.click(feedback.getButton(Dialog.BUTTON_POSITIVE));
			// The FeedbackTitle toast appears at once, before the server has answered.
			assertEquals(activity.getString(com.mobile.bizo.tattoolibrary.R.string.FeedbackTitle), ShadowToast.getTextOfLatestToast());
			// Polls for up to 15000 ms for a log entry with exactly "feedbackResult=SUCCESS" under
			// tag "test".
			assertTrue(AppRun.waitFor(new Callable<Boolean>()
			{
				@Override
				public Boolean call()
				{
					for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test"))
					{
						if (item.msg.equals("feedbackResult=SUCCESS"))
						{
							return true;
						}
					}
					return false;
				}
			}, 15000));
			assertEquals(1, server.getFeedbacks().size());
			assertEquals("More brushes please", server.getFeedbacks().get(0).text);
			assertEquals("tattoo", server.getFeedbacks().get(0).appName);
			assertTrue(server.getFeedbacks().get(0).accepted);
			// Unlike the five-star case, a low rating leaves the activity running.
			assertFalse(activity.isFinishing());
		}
		finally
		{
			server.stop();
		}
	}
}
