/*
 * Follows the steps of leaving the editor. Back shows the upload confirm dialog. Its negative
 * button keeps the editor and both tattoos. Its positive button returns to MenuFragment, clears
 * the tattoos and the picture's saved restore key, then shows the upgrade reminder and the
 * extra-tattoos dialog with a remaining count of 4. A second photo is then opened and the editor
 * left again, and this time neither the confirm dialog nor the reminder may show. shown() finds a
 * showing dialog by its title.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 8: leaving the editor through the confirm dialog (6), then the daily pro reminder and the "new tattoos" dialog (5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class EditorExitTest
{
	@After
	public void stopServer()
	{
		TattooRun.stop();
	}

	@Test
	public void leaveWithTheConfirmDialogThenReminderAndNewTattoos() throws Exception
	{
		ActivityController<MainActivity> controller = TattooRun.openEditor();
		MainActivity activity = controller.get();
		EditorSteps.settle();
		EditorSteps.dismissDialogs();
		TattooEditor tattoo = EditorSteps.place(activity, false);
		EditorSteps.dismissDialogs();
		// Four extra tattoos and the show flag are stored before the first exit, so the
		// extra-tattoos dialog has a count to report.
		TattooManager.saveExtraTattoosCount(activity, 4);
		TattooManager.setShowExtraDialog(activity, true);

		activity.onBackPressed();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.dialog_upload_title), shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TattooRun.idle();
		assertNotNull(TattooRun.editor(activity));
		// Two tattoos: the one the editor opened with and the one placed above.
		assertEquals(2, MainActivity.getTattoos().size());

		activity.onBackPressed();
		// The second back shows the same dialog instance again instead of building a new one.
		assertSame(confirm, ShadowDialog.getLatestDialog());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EditorSteps.settle();
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		assertTrue(MainActivity.getTattoos().isEmpty());
		// Per-picture preferences are named "tattoo" plus the picture id, for example "tattoo7"
		// for id 7; leaving must remove their restoreKey.
		assertFalse(activity.getSharedPreferences("tattoo" + tattoo.getPictureId(), 0).contains("restoreKey"));
		assertTrue(shown(activity.getString(R.string.upgrade_to_full_version_title)));
		String remaining = String.format(activity.getString(R.string.remainingTattoo), 4);
		AlertDialog extra = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.extra_tattoo_dialog_title), shadowOf(extra).getTitle().toString());
		assertTrue(shadowOf(extra).getMessage().toString().endsWith(remaining));
		// The flag is cleared once the dialog has shown, so it does not show on the next exit.
		assertFalse(TattooManager.shouldShowExtraDialog(activity));

		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			dialog.dismiss();
		}
		// Dismissing every dialog and resetting the shadow list means shown() below sees only
		// dialogs from the second exit.
		ShadowDialog.reset();
		File photo = TattooRun.makePhoto(activity, "second.png", 300, 300);
		TattooRun.deliverGalleryResult(controller, Uri.fromFile(photo));
		// The editor, its view and its base bitmap appear at different times, so all three are
		// checked before going on.
		TattooRun.waitFor(() -> TattooRun.editor(activity) != null && TattooRun.editor(activity).effectView != null && TattooRun.editor(activity).effectView.getBaseBitmap() != null);
		EditorSteps.dismissDialogs();
		activity.onBackPressed();
		EditorSteps.settle();
		assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
		assertFalse(shown(activity.getString(R.string.dialog_upload_title)));
		assertFalse(shown(activity.getString(R.string.upgrade_to_full_version_title)));
	}

	/**
	 * Returns true only for an AlertDialog that is showing and whose title equals the given text;
	 * a null title is checked first, so toString is never called on it.
	 */
	private static boolean shown(String title)
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getTitle() != null
					&& title.equals(shadowOf((AlertDialog) dialog).getTitle().toString()))
			{
				return true;
			}
		}
		return false;
	}
}
