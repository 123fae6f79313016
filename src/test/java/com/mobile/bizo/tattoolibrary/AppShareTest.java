/*
 * Covers sharing the app link and rating from the editor's tools drawer, and the +1 button on the
 * menu. Each test starts the app through TattooRun, and the @After method stops it. Share is tried
 * twice. With no ACTION_SEND handler it shows a toast and starts nothing. After canOpen registers
 * a handler, it starts a plain-text send intent carrying the store link. The +1 test reaches the
 * private listener inside PlusOneButton by reflection, because the plain click checked first
 * starts nothing.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.android.gms.plus.PlusOneButton;
import com.mobile.bizo.rating.RateDialog;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Job 9: share the app link and rate from the editor's tools drawer; the +1 button of the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class AppShareTest
{
	@After
	public void stopServer()
	{
		TattooRun.stop();
	}

	@Test
	public void shareTheAppLink() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		// Start-up work and dialogs are cleared first, so the option is chosen on the editor
		// itself.
		EditorSteps.settle();
		EditorSteps.dismissDialogs();
		EditorSteps.option(activity, OptionType.SHARE);
		assertEquals(activity.getString(R.string.share_message_no_application), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// canOpen registers a handler for exactly this action and type, which the share intent
		// must match.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		canOpen(activity, send);
		EditorSteps.option(activity, OptionType.SHARE);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertEquals("text/plain", started.getType());
		String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
		// The expected text is share_message_google_play formatted with the store details link
		// built from this package's name.
		assertEquals(activity.getString(R.string.share_message_google_play, link), started.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateFromTheEditor() throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		EditorSteps.settle();
		EditorSteps.dismissDialogs();
		EditorSteps.option(activity, OptionType.RATE);
		RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(activity.getString(R.string.rate_dialog_title), rate.getMessageTextView().getText().toString());
	}

	@Test
	public void plusOneButton() throws Exception
	{
		MainActivity activity = TattooRun.start().get();
		activity.findViewById(R.id.plusone).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		MenuFragment menu = (MenuFragment) activity.getCurrentFragment();
		// Reads the private field named "listener"; getDeclaredField throws NoSuchFieldException
		// if the library's field has another name.
		Field field = PlusOneButton.class.getDeclaredField("listener");
		field.setAccessible(true);
		Intent plusOne = new Intent("com.google.android.gms.plus.action.PLUS_ONE");
		((PlusOneButton.OnPlusOneClickListener) field.get(menu.plusOneButton)).onPlusOneClick(plusOne);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(plusOne.getAction(), started.intent.getAction());
		// Only the low 16 bits are compared, because a request started from a fragment carries
		// extra bits above them; masking with 0xffff leaves 4401.
		assertEquals(4401, started.requestCode & 0xffff);
	}

	/**
	 * Makes the package manager resolve exactly this intent to one activity of another package, so
	 * the app finds a handler for it.
	 */
	private static void canOpen(MainActivity activity, Intent intent)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.other";
		info.activityInfo.name = "com.example.other.Handler";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}
