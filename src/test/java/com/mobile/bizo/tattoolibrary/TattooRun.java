package com.mobile.bizo.tattoolibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Shared steps for the tattoo editor tests: start MainActivity (ExampleTattooApp), hand in a photo, reach the editor, place a tattoo. */
public final class TattooRun
{
	private TattooRun()
	{
	}

	private static StandInServer server;

	/** Starts the stand-in server (if not running) and MainActivity, and lets its start-up work run. */
	public static ActivityController<MainActivity> start() throws Exception
	{
		// One server serves every start() call until stop().
		if (server == null)
		{
			server = StandInServer.start();
		}
		// The static field would otherwise carry over from an earlier activity in the same
		// process.
		MainActivity.bitmapInfo = null;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Stops the stand-in server; call from the test's @After. */
	public static void stop()
	{
		if (server != null)
		{
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until nothing is due now. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the looper and lets background tasks (real AsyncTask threads in PAUSED looper mode) run until the condition holds (at most 20 s); returns its last value. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		// After 20 s the last value is returned without throwing, so callers must assert it
		// themselves.
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			idle();
			if (condition.call() || System.currentTimeMillis() > end)
			{
				// Idles once more so work posted by a just-finished task runs before the final
				// check.
				idle();
				return condition.call();
			}
			// The sleep gives background threads time to progress between polls.
			Thread.sleep(10);
		}
	}

	/** Writes a w x h photo: left half red, right half blue, a green square in the top-left quarter. */
	public static File makePhoto(Context context, String name, int w, int h) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, w / 2f, h, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(w / 2f, 0, w, h, paint);
		paint.setColor(Color.GREEN);
		// For 400x300 the square spans x 50-100 and y 37.5-75, so photo point (75, 55) is green.
		canvas.drawRect(w / 8f, h / 8f, w / 4f, h / 4f, paint);
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// A .png name gives PNG; any other name gives JPEG at quality 100.
		bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Hands the photo in as the gallery (request 100) result, as the activity comes back to the front. */
	public static void deliverGalleryResult(ActivityController<MainActivity> controller, Uri uri)
	{
		deliverResult(controller, 100, new Intent().setData(uri));
	}

	/** Hands in a result as the activity comes back to the front, and closes the house ad window shown meanwhile (as Back does). */
	public static void deliverResult(ActivityController<MainActivity> controller, int requestCode, Intent data)
	{
		// Pausing and resuming around the result mirrors coming back from another app.
		controller.pause();
		controller.get().onActivityResult(requestCode, Activity.RESULT_OK, data);
		controller.resume();
		idle();
		if (controller.get().adShowing)
		{
			ShadowDialog.getLatestDialog().cancel();
			idle();
		}
	}

	/** Returns the editor fragment if it is shown. */
	public static EffectFragment editor(MainActivity activity)
	{
		return (EffectFragment) activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
	}

	/** Starts the app, makes a 400x300 photo, hands it in from the gallery and waits for the editor with the photo. */
	public static ActivityController<MainActivity> openEditor() throws Exception
	{
		ActivityController<MainActivity> controller = start();
		final MainActivity activity = controller.get();
		File photo = makePhoto(activity, "photo.png", 400, 300);
		deliverGalleryResult(controller, Uri.fromFile(photo));
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// The photo loads asynchronously, so the wait lasts until the fragment, its view
				// and the base bitmap all exist.
				return editor(activity) != null && editor(activity).effectView != null && editor(activity).effectView.getBaseBitmap() != null;
			}
		});
		return controller;
	}

	/** The tabbed picker dialog (100001), shown by the editor's add button. */
	public static Dialog openPicker(MainActivity activity)
	{
		// The contrast icon opens the tattoo picker.
		editor(activity).getView().findViewById(R.id.editor_contrast_icon).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The grid of the picker's current tab. */
	public static GridView currentGrid(MainActivity activity)
	{
		TabHost tabHost = activity.tabHost;
		return (GridView) tabHost.getCurrentView().findViewById(R.id.grid_view);
	}

	/** Clicks item position of the grid in tab tabIndex of the open picker. */
	public static void clickPicture(MainActivity activity, int tabIndex, int position)
	{
		activity.tabHost.setCurrentTab(tabIndex);
		idle();
		GridView grid = currentGrid(activity);
		// A child view is passed only when the grid has laid it out; otherwise null, with the
		// position still used.
		grid.performItemClick(grid.getChildCount() > position ? grid.getChildAt(position) : null, position, position);
		idle();
	}

	/** Places the first free tattoo ("ring") of the first category (tab 1; tab 0 is the promotion tab; a tab lists by falling order: pro "diamond", "ring", "spiral"). */
	public static TattooEditor placeTattoo(MainActivity activity) throws Exception
	{
		return placeTattoo(activity, 1, 1);
	}

	/** Opens the picker, picks the free picture at (tab, position) and waits until the editor holds one more tattoo. */
	public static TattooEditor placeTattoo(final MainActivity activity, int tabIndex, int position) throws Exception
	{
		// Counts before picking, so the wait ends on the added tattoo, which getCurrentTattoo then
		// returns.
		final int before = editor(activity).effectView.getTattoosCount();
		openPicker(activity);
		clickPicture(activity, tabIndex, position);
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return editor(activity).effectView.getTattoosCount() > before;
			}
		});
		return editor(activity).effectView.getCurrentTattoo();
	}
}
