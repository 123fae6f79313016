/*
 * Checks how the eraser loads a photo from the gallery or the camera and ends on the selection
 * screen with the right bitmap. A content provider installed under the media store authority
 * answers queries, file opens and calls from static fields that the tests set, so that state
 * carries across tests. chooseSource registers an app for the expected intent, starts the activity
 * and picks a row in the photo source dialog. The tests then read the started request and feed a
 * result back through EraserRun. Cases cover EXIF rotation, a content uri answer, an answer
 * without data, an empty capture falling back to the newest gallery image, and a cancelled
 * capture.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.mobile.bizo.tattoolibrary.FragmentTag;
import com.mobile.bizo.tattoolibrary.PhotoSourceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest
{
	/** Host stand-in for the system media provider, which Robolectric lacks: scans a file (as Intent does for a file:// camera output), lists the newest image and serves a picked one. */
	public static final class MediaProvider extends ContentProvider
	{
		/**
		 * Returned for queries on the external images uri; null unless a test has set it, as the
		 * camera test does before the empty capture result.
		 */
		static Cursor newest;
		/**
		 * The file that openFile serves and that other queries list in the DATA column.
		 */
		static File picked;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			// Every uri opens the same picked file read-only, whatever the uri or mode.
			return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			// Answers any call with the arg path turned into a file uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The exact external images uri gets the newest cursor; any other uri, including one
			// with an id appended, gets a one-row cursor holding the picked file's path.
			if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri))
				return newest;
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { picked.getAbsolutePath() });
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/** Registers an app for the intent, starts the eraser and picks the photo source (0 gallery, 1 camera) from the menu. */
	private static ActivityController<EraserMainActivity> chooseSource(Intent handled, int which)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "Picker";
		// Registers an app for the intent so the activity can resolve it when it starts the picker
		// or camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, info);
		// Installs the provider under the media store authority so the eraser's media queries and
		// file opens reach it.
		org.robolectric.Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ActivityController<EraserMainActivity> controller = EraserRun.start();
		// Lets 600 ms pass so the menu accepts the first click.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		controller.get().getCurrentFragment().getView().findViewById(R.id.menu_1).performClick();
		EraserRun.idle();
		PhotoSourceDialog dialog = (PhotoSourceDialog) controller.get().getSupportFragmentManager().findFragmentByTag(FragmentTag.PHOTO_SOURCE.name());
		// Clicks row which in the dialog's list, choosing the source.
		shadowOf(((AlertDialog) dialog.getDialog()).getListView()).performItemClick(which);
		EraserRun.idle();
		return controller;
	}

	private static SelectForegroundFragment select(ActivityController<EraserMainActivity> controller)
	{
		return (SelectForegroundFragment) EraserRun.fragment(controller.get(), EraserMainActivity.EraserFragmentTag.SELECT);
	}

	@Test
	public void galleryPhotoLoadsTurnedByItsExifOrientation() throws Exception
	{
		ActivityController<EraserMainActivity> controller = chooseSource(new Intent(Intent.ACTION_CHOOSER), 0);
		ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The gallery is requested through a chooser with code 100, wrapping a pick intent for any
		// image type.
		assertEquals(100, request.requestCode);
		Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", pick.getType());

		// 300x200 photo with a green mark top-left, stored turned: EXIF says rotate 90 degrees clockwise
		Bitmap photo = EraserRun.makePhoto(300, 200);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(photo).drawRect(0, 0, 40, 40, green);
		File file = EraserRun.writePhoto(controller.get(), photo, "turned.jpg");
		// Only the EXIF tag records the turn; the stored pixels stay 300x200.
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		MediaProvider.picked = file;

		EraserRun.pickFromGallery(controller, file);
		Bitmap shown = select(controller).bitmap;
		// A 90 degree turn swaps the sides, so 300x200 loads as 200x300.
		assertEquals(200, shown.getWidth());
		assertEquals(300, shown.getHeight());
		// Clockwise rotation maps (x, y) to (199 - y, x), so the top-left 40x40 mark lands at x
		// 159 to 199, y 0 to 40, and (180, 20) lies inside it; the hex colour is the failure
		// message.
		int mark = shown.getPixel(200 - 20, 20);
		assertTrue(Integer.toHexString(mark), Color.green(mark) > 200 && Color.red(mark) < 60);
		// The select view must display exactly the loaded bitmap.
		assertEquals(shown, ((android.graphics.drawable.BitmapDrawable) select(controller).selectView.getDrawable()).getBitmap());

		// the gallery's own answer, a media store content uri, turns the same way
		ActivityController<EraserMainActivity> content = EraserRun.start();
		// Returns the external images uri with id 7 to a fresh activity; the provider answers that
		// uri with the picked file's path, so the same turned photo loads.
		EraserRun.returnResult(content, 100, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertEquals(200, select(content).bitmap.getWidth());

		// a gallery answer without data is refused with a toast
		ActivityController<EraserMainActivity> other = EraserRun.start();
		// An OK result with no data must toast the alert text and leave the menu in place.
		EraserRun.returnResult(other, 100, Activity.RESULT_OK, new Intent());
		assertEquals(other.get().getString(R.string.GoogleImageAlert), ShadowToast.getTextOfLatestToast());
		assertTrue(other.get().getCurrentFragment() instanceof EraserMenuFragment);
	}

	@Test
	public void cameraPhotoLoadsAndEmptyCaptureFallsBackToNewestGalleryImage() throws Exception
	{
		ActivityController<EraserMainActivity> controller = chooseSource(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The camera request uses code 101 and carries an EXTRA_OUTPUT file uri, which the test
		// fills with a 400x300 JPEG before returning OK with no data.
		assertEquals(101, request.requestCode);
		File target = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(target);
		EraserRun.makePhoto(400, 300).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		EraserRun.returnResult(controller, 101, Activity.RESULT_OK, null);
		assertEquals(400, select(controller).bitmap.getWidth());

		// the camera app leaves the file empty: the newest gallery image is small, so dialog 20 warns; "use it" loads it
		controller = chooseSource(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		target = new File(((Uri) shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The newest gallery image is 120x90, and its row gives the provider's cursor id 7 and its
		// path.
		File newest = EraserRun.writePhoto(controller.get(), EraserRun.makePhoto(120, 90), "newest.jpg");
		final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA });
		cursor.addRow(new Object[] { 7, newest.getAbsolutePath() });
		MediaProvider.newest = cursor;
		EraserRun.returnResult(controller, 101, Activity.RESULT_OK, null);
		// The prepared output file, left empty, must already be deleted when the result is
		// handled.
		assertFalse("empty capture deleted", target.exists());
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(controller.get().getString(R.string.wrong_photo_format_warning), shadowOf(warning).getMessage().toString());
		// Until the warning is answered no selection fragment exists.
		assertNull(select(controller));
		// The negative button loads the newest image; the test waits for tasks and settles before
		// expecting the selection fragment.
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		EraserRun.waitForTasks(controller.get());
		EraserRun.settle(controller.get());
		assertNotNull(select(controller));
		assertEquals(120, select(controller).bitmap.getWidth());

		// a cancelled capture removes the prepared file
		controller = chooseSource(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		target = new File(((Uri) shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output file already exists once the camera is started, before any result comes back.
		assertTrue(target.exists());
		EraserRun.returnResult(controller, 101, Activity.RESULT_CANCELED, null);
		// A cancelled result must delete the prepared file.
		assertFalse(target.exists());
	}
}
