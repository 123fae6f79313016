/*
 * Drives the eraser gallery through its menu. Saved pictures appear in a grid newest first, open
 * into an editor fragment, and can be shared and deleted; a missing or empty file gets a toast and
 * the gallery stays in place. ShareDialogTest also uses openGallery and openPicture to reach the
 * editor.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.common.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * Clicking the second menu button must make GalleryFragment current; the grid is then found by
	 * id in the activity.
	 */
	static GridView openGallery(EraserMainActivity activity)
	{
		AppRun.click(activity, R.id.menu_2);
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
		return (GridView) activity.findViewById(R.id.image_grid);
	}

	/**
	 * Returns the editor that the click opened, or null when another fragment stays current, as
	 * for a missing or unreadable file.
	 */
	static EditorFragment openPicture(EraserMainActivity activity, GridView grid, int position)
	{
		grid.performItemClick(null, position, position);
		AppRun.idle();
		Fragment current = activity.getCurrentFragment();
		return current instanceof EditorFragment ? (EditorFragment) current : null;
	}

	@Test
	public void savedPicturesAreListedNewestFirstOpenedAndDeleted() throws Exception
	{
		// older is saved with the larger value and is expected at grid position 1, newer at 0.
		File older = AppRun.savePicture("photo_old.jpg", 60000);
		File newer = AppRun.savePicture("photo_new.jpg", 1000);
		EraserMainActivity activity = AppRun.startMenu();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_2).getVisibility());

		GridView grid = openGallery(activity);
		AppRun.screen(activity, "target/eraser-gallery.png");
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer, grid.getAdapter().getItem(0));
		assertEquals(older, grid.getAdapter().getItem(1));

		EditorFragment editor = openPicture(activity, grid, 0);
		assertEquals(FragmentTag.RESULT_PHOTO.name(), editor.getTag());
		// The editor holds the decoded picture, checked by its width of 40.
		assertEquals(40, editor.getBitmap().getWidth());
		AppRun.screen(activity, "target/eraser-saved-picture.png");

		AppRun.click(activity, R.id.editor_share);
		Fragment share = activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SHARE.name());
		assertNotNull(share);
		((ShareDialogFragment) share).dismissAllowingStateLoss();
		AppRun.idle();

		// Deleting from the editor removes the file and goes back to a refreshed gallery, leaving
		// one entry.
		AppRun.click(activity, R.id.editor_delete);
		assertFalse(newer.exists());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
		grid = (GridView) activity.findViewById(R.id.image_grid);
		assertEquals(1, grid.getAdapter().getCount());

		// Deleting the last picture leaves an empty grid and the no_files toast.
		AppRun.click(openPicture(activity, grid, 0).getView().findViewById(R.id.editor_delete));
		assertFalse(older.exists());
		assertEquals(activity.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) activity.findViewById(R.id.image_grid)).getAdapter().getCount());
	}

	@Test
	public void pictureGoneOrUnreadableIsNotShown() throws Exception
	{
		File gone = AppRun.savePicture("photo_gone.jpg", 1000);
		File bad = AppRun.savePicture("photo_bad.jpg", 5000);
		// Truncates the file to zero bytes, so it exists but can't be decoded.
		new FileOutputStream(bad).close();
		// Restores an age older than gone's after the truncation updated it, so gone stays at
		// position 0 and bad at 1.
		bad.setLastModified(System.currentTimeMillis() - 5000);
		EraserMainActivity activity = AppRun.startMenu();
		GridView grid = openGallery(activity);

		// Deleted after the grid was built, so the grid still lists it at position 0.
		gone.delete();
		openPicture(activity, grid, 0);
		assertEquals(activity.getString(R.string.file_not_exists), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);

		// The empty file at position 1 gives the GoogleImageAlert toast and opens no editor.
		openPicture(activity, grid, 1);
		assertEquals(activity.getString(R.string.GoogleImageAlert), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getCurrentFragment() instanceof GalleryFragment);
	}
}
