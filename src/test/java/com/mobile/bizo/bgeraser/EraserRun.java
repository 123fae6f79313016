package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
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
import android.support.v4.app.Fragment;
import android.view.View;

import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TaskManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** Shared steps of the Background Eraser tests: start the app, hand in a photo, wait for tasks, reach select / erase. */
public final class EraserRun
{
	/** Background colour of the test photo (plain). */
	public static final int BACKGROUND = Color.rgb(70, 140, 230);
	/** Colour of the foreground object (a centred disc, radius 0.3 * min(w, h)). */
	public static final int FOREGROUND = Color.rgb(200, 30, 30);

	private EraserRun()
	{
	}

	/**
	 * Kept in a static field, so it is started by the first start() in the JVM and never stopped.
	 */
	private static StandInServer server;

	/** Starts the stand-in server once (it stays up for the JVM), builds EraserMainActivity through create/start/resume/visible and idles the looper. */
	public static ActivityController<EraserMainActivity> start()
	{
		if (server == null)
		{
			try
			{
				server = StandInServer.start();
			}
			catch (java.io.IOException e)
			{
				// The IOException is rethrown as an AssertionError so callers need no throws
				// clause.
				throw new AssertionError(e);
			}
		}
		ActivityController<EraserMainActivity> controller = Robolectric.buildActivity(EraserMainActivity.class).setup();
		idle();
		return controller;
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the screen while 500 ms pass on the main looper, so fragment animations (300 ms, run by drawing) end. */
	public static void settle(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		// Five rounds of 100 ms make 500 ms. The draw each round is what advances the animations,
		// and it happens only once the root has a size.
		for (int i = 0; i < 5; i++)
		{
			idle();
			if (root.getWidth() > 0 && root.getHeight() > 0)
			{
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** A photo: plain BACKGROUND with a FOREGROUND disc in the middle. */
	public static Bitmap makePhoto(int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(BACKGROUND);
		Paint paint = new Paint();
		paint.setColor(FOREGROUND);
		// For 400x300, the disc is centred at 200,150 with radius 0.3 * 300 = 90.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) * 0.3f, paint);
		return bitmap;
	}

	/** Writes the bitmap as PNG (name ending .png) or JPEG into the app's cache dir. */
	public static File writePhoto(Context context, Bitmap bitmap, String name) throws Exception
	{
		// The external cache is used when it exists, else the internal cache.
		File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Quality 95 matters only for JPEG; PNG is lossless and ignores it.
		bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/** Returns from the gallery (request 100) with the file as data: pause, onActivityResult, resume, wait. */
	public static void pickFromGallery(ActivityController<EraserMainActivity> controller, File file)
	{
		returnResult(controller, 100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Comes back from another app with a result: pause, onActivityResult, resume, close the ads window, wait for tasks. */
	public static void returnResult(ActivityController<EraserMainActivity> controller, int requestCode, int resultCode, Intent data)
	{
		// Pausing before the result and resuming after it follows the order of a real return from
		// another activity.
		controller.pause();
		shadowOf(controller.get()).callOnActivityResult(requestCode, resultCode, data);
		controller.resume().postResume();
		closeAd();
		waitForTasks(controller.get());
		settle(controller.get());
	}

	/** Closes the app's own ads window (shown after a photo is picked) with its exit button, as a user would. */
	public static void closeAd()
	{
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing latest dialog that has the ads exit button is closed; any other dialog is
		// left open.
		View exit = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.ads_dialog_exit) : null;
		if (exit != null)
		{
			exit.performClick();
			idle();
		}
	}

	/** Starts the app and picks a 400x300 test photo from the gallery; returns on the select screen. */
	public static ActivityController<EraserMainActivity> toSelect() throws Exception
	{
		ActivityController<EraserMainActivity> controller = start();
		// PNG keeps the exact FOREGROUND and BACKGROUND values that later assertions compare
		// against.
		pickFromGallery(controller, writePhoto(controller.get(), makePhoto(400, 300), "photo.png"));
		assertNotNull("select screen", fragment(controller.get(), EraserMainActivity.EraserFragmentTag.SELECT));
		return controller;
	}

	/** From the select screen: clicks apply (whole-picture selection by default) and waits for the erase screen. */
	public static EraseFragment toErase(ActivityController<EraserMainActivity> controller)
	{
		SelectForegroundFragment select = (SelectForegroundFragment) fragment(controller.get(), EraserMainActivity.EraserFragmentTag.SELECT);
		select.getView().findViewById(R.id.selection_apply_button).performClick();
		waitForTasks(controller.get());
		settle(controller.get());
		EraseFragment erase = (EraseFragment) fragment(controller.get(), EraserMainActivity.EraserFragmentTag.ERASE);
		assertNotNull("erase screen", erase);
		return erase;
	}

	public static Fragment fragment(EraserMainActivity activity, EraserMainActivity.EraserFragmentTag tag)
	{
		// Fragments are looked up by the enum constant's name as tag.
		return activity.getSupportFragmentManager().findFragmentByTag(tag.name());
	}

	/** Idles the main looper until the activity's TaskManager has no task left (60 s at most). */
	public static void waitForTasks(MainActivity activity)
	{
		try
		{
			// These private fields are read by reflection; renaming them fails only at run time,
			// as an AssertionError.
			Field runner = MainActivity.class.getDeclaredField("taskRunner");
			runner.setAccessible(true);
			Field current = TaskManager.class.getDeclaredField("currentTask");
			current.setAccessible(true);
			long end = System.currentTimeMillis() + 60000;
			while (true)
			{
				// Idling every round lets tasks deliver their results on the main thread. A null
				// TaskManager counts as no task.
				idle();
				TaskManager manager = (TaskManager) runner.get(activity);
				if (manager == null || current.get(manager) == null)
				{
					// One more idle runs what the finished task posted.
					idle();
					return;
				}
				if (System.currentTimeMillis() > end)
				{
					fail("task still running: " + current.get(manager));
				}
				// A short sleep gives background threads time between idles.
				Thread.sleep(5);
			}
		}
		catch (ReflectiveOperationException | InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Draws one view (e.g. a fragment's getView()) into a PNG file. */
	public static void writeView(View view, File file) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Touch helper: dispatches one MotionEvent at view coordinates. */
	public static void touch(View view, int action, float x, float y)
	{
		// Down time and meta state are 0. The event is recycled right after dispatch, so no view
		// may keep it.
		android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
