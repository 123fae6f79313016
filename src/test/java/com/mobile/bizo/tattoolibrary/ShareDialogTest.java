/*
 * Checks the share dialog opened on a saved gallery picture in the eraser's editor. With share
 * handlers installed, each of the three buttons starts an ACTION_SEND intent for the picture's
 * file URI, and the extra button opens a store page; with none installed, the one button left
 * shows an error toast. Tapping outside closes the dialog back to the editor, and tapping the
 * photo area closes it and returns to the gallery. openShareDialog sets the activity and picture
 * fields that the other helpers read, so each test calls it first.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.bgeraser.EraserShareFragment;
import com.mobile.bizo.common.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest
{
	private EraserMainActivity activity;
	private File picture;

	private View openShareDialog() throws Exception
	{
		picture = AppRun.savePicture("photo_share.jpg", 1000);
		activity = AppRun.startMenu();
		GalleryTest.openPicture(activity, GalleryTest.openGallery(activity), 0);
		AppRun.click(activity, R.id.editor_share);
		EraserShareFragment share = (EraserShareFragment) activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SHARE.name());
		return share.getView();
	}

	/**
	 * Null once the dialog is dismissed; both tests use this to tell that it closed.
	 */
	private Fragment shareFragment()
	{
		return activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SHARE.name());
	}

	@Test
	public void shareOptionsStartTheirIntents() throws Exception
	{
		// Registers two packages as handlers for ACTION_SEND of images, so the dialog offers a
		// button for each by package.
		AppRun.installHandler("com.facebook.katana", Intent.ACTION_SEND, null, "image/*");
		AppRun.installHandler("com.whatsapp", Intent.ACTION_SEND, null, "image/*");
		AppRun.installStore();
		View root = openShareDialog();
		AppRun.screen(activity, "target/eraser-share.png");
		// The shown path must end with the saved file's absolute path; endsWith allows text before
		// it.
		assertTrue(((TextView) root.findViewById(R.id.share_dlg_photopath)).getText().toString().endsWith(picture.getAbsolutePath()));
		// facebook, whatsapp and "other" on the first row, the second row hidden
		assertEquals(View.GONE, root.findViewById(R.id.share_dlg_share_stm_container).getVisibility());
		// null for the third button: the general share intent names no package.
		String[] packages = { "com.facebook.katana", "com.whatsapp", null };
		int[] buttons = { R.id.share_dlg_share_first, R.id.share_dlg_share_second, R.id.share_dlg_share_third };
		for (int i = 0; i < buttons.length; i++)
		{
			AppRun.click(root.findViewById(buttons[i]));
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against its own start.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			assertEquals(packages[i], intent.getPackage());
			// The stream extra must be the saved picture's file URI.
			assertEquals(Uri.fromFile(picture), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		}

		// the "Put yourself on photo" button opens its store page
		assertEquals(activity.getString(com.mobile.bizo.bgeraser.R.string.main_putyourselfonphotobutton_visit),
				((TextView) root.findViewById(com.mobile.bizo.bgeraser.R.id.shareFragmentRateButton)).getText().toString());
		AppRun.click(root.findViewById(com.mobile.bizo.bgeraser.R.id.shareFragmentRateButton));
		// A market URI with the app id; installStore above provides an activity that can take it.
		assertEquals(Uri.parse("market://details?id=com.mobile.bizo.putyourselfonphoto"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void outsideDismissesAndPhotoAreaGoesBack() throws Exception
	{
		View root = openShareDialog();
		// no app installed: only "other", in the middle, and nothing takes it
		assertEquals(View.GONE, root.findViewById(R.id.share_dlg_share_first).getVisibility());
		// Only the middle button is shown; its click starts nothing and shows the share error
		// toast.
		AppRun.click(root.findViewById(R.id.share_dlg_share_second));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.share_dlg_share_error), ShadowToast.getTextOfLatestToast());

		AppRun.click(root.findViewById(R.id.share_dlg_dismissarea));
		assertNull(shareFragment());
		assertTrue(activity.getCurrentFragment() instanceof EditorFragment);

		// The editor is still current after the dismissal, so sharing is reopened from it
		// directly.
		root = shareAgain();
		// Unlike the outside area, the photo area closes the dialog and goes back to the gallery.
		AppRun.click(root.findViewById(R.id.share_dlg_photoarea));
		assertNull(shareFragment());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
	}

	private View shareAgain()
	{
		AppRun.click(activity, R.id.editor_share);
		return shareFragment().getView();
	}
}
