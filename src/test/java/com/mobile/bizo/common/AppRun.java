package com.mobile.bizo.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.bgeraser.EraserLauncher;
import com.mobile.bizo.bgeraser.EraserMainActivity;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the eraser app the way a user does and drives it: the shared steps of the app's tests. */
public final class AppRun
{
	private AppRun()
	{
	}

	/** Starts EraserMainActivity with the cookies already accepted (or not) and waits until the start-up settles. */
	public static ActivityController<EraserMainActivity> start(boolean cookiesAccepted)
	{
		// Set before the activity is built, so its start-up already sees the choice.
		AppLibraryActivity.setCookiesAccepted(RuntimeEnvironment.getApplication(), cookiesAccepted);
		ActivityController<EraserMainActivity> controller = Robolectric.buildActivity(EraserMainActivity.class).setup();
		// the loading dialog waits up to 5 s for the menu interstitial
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return controller;
	}

	public static EraserMainActivity startMenu()
	{
		return start(true).get();
	}

	/** Runs what is due on the main thread, letting the clock pass (the menu ignores clicks closer than 500 ms). */
	public static void idle()
	{
		// 600 ms passes the 500 ms the menu needs between clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Writes the screen to a PNG. A fragment's view leaving with an animation stays drawn until the animation ends,
	 * which only real frames make happen: drop such views first.
	 */
	public static void screen(Activity activity, String path) throws Exception
	{
		clearDisappearing(activity.getWindow().getDecorView());
		EraserLauncher.writeScreen(activity, new File(path));
	}

	private static void clearDisappearing(View view)
	{
		if (view instanceof ViewGroup)
		{
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				clearDisappearing(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public static void click(Activity activity, int viewId)
	{
		click(activity.findViewById(viewId));
	}

	public static void click(View view)
	{
		// Idling before keeps the click 500 ms past the last one; idling after runs what the click
		// posted.
		idle();
		view.performClick();
		idle();
	}

	public static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	/** Idles the main thread until the condition holds (background tasks run on real threads). */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception
	{
		// Wall-clock time, as the background threads run in real time.
		long end = System.currentTimeMillis() + timeoutMs;
		// A condition already true returns at once without idling.
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
			{
				// A timeout returns false rather than throwing, so the caller decides.
				return false;
			}
			// Runs the results the background threads posted to the main thread, then sleeps to
			// give them time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return true;
	}

	/** Installs an app with an activity that handles the given action and data scheme or type. */
	public static void installHandler(String packageName, String action, String scheme, String mimeType) throws Exception
	{
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		// Implicit intents started as activities carry CATEGORY_DEFAULT, so the filter must list
		// it to match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A null scheme or type adds no data rule of that kind.
		if (scheme != null)
		{
			filter.addDataScheme(scheme);
		}
		if (mimeType != null)
		{
			filter.addDataType(mimeType);
		}
		pm.addIntentFilterForActivity(component, filter);
	}

	/** Writes a small JPEG where the app saves its pictures, modified ageMs ago. */
	public static File savePicture(String name, long ageMs) throws Exception
	{
		TattooLibraryApp app = (TattooLibraryApp) RuntimeEnvironment.getApplication();
		// The folder is made if missing, so a fresh test can write into it.
		File dir = new File(app.getFilesDir(), app.getAppName());
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The modification time is set ageMs into the past; an age of 0 leaves it at now.
		file.setLastModified(System.currentTimeMillis() - ageMs);
		return file;
	}

	/** The first view of the given type under root. */
	public static <T extends View> T find(View root, Class<T> type)
	{
		// Root itself counts; children are searched depth first in order, and null comes back if
		// nothing matches.
		if (type.isInstance(root))
		{
			return type.cast(root);
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public static void installStore() throws Exception
	{
		// Gives market: links to a store app a handler to resolve to.
		installHandler("com.android.vending", Intent.ACTION_VIEW, "market", null);
	}
}
