package com.mobile.bizo.common;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.moreapps.MoreAppsActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Shared steps of the server round-trip tests (server-jobs): waiting for downloads, counting requests. */
public final class ServerRun implements ConfigDataManager.ConfigDataListener
{
	/**
	 * Set by the listener callbacks and read by waitFor's polling; volatile so the test thread
	 * sees the writes.
	 */
	public volatile List<Map<String, String>> persisted;
	public volatile boolean failed;

	/** Rule: the stand-in server runs during each test of the class. */
	public static final class Running extends ExternalResource
	{
		public StandInServer server;

		@Override
		protected void before() throws Exception
		{
			server = StandInServer.start();
		}

		@Override
		protected void after()
		{
			server.stop();
		}
	}

	/** Forgets the download managers kept in static fields by an earlier test (they hold that test's Application). */
	public static void forgetManagers()
	{
		// Names must match the static fields exactly; with them left set, a later test would read
		// a manager tied to an earlier Application.
		ReflectionHelpers.setStaticField(AdsWindowActivity.class, "adsDataManager", null);
		ReflectionHelpers.setStaticField(MoreAppsActivity.class, "moreAppsDataManager", null);
	}

	/** Runs what is due on the main thread now. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while background tasks run, until the condition holds (at most 20 s); returns its last value. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		// 2000 passes of 10 ms sleep is about 20 s plus idling time; on timeout no exception is
		// thrown, so callers must assert the returned value.
		for (int i = 0; ; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call() || i >= 2000)
			{
				// Idles once more so main-thread work posted by the finishing task runs before the
				// final check.
				shadowOf(Looper.getMainLooper()).idle();
				return condition.call();
			}
			TimeUnit.MILLISECONDS.sleep(10); // Thread.sleep would only move Robolectric's clock
		}
	}

	/** Runs the manager's download and waits until it has persisted its entries or failed. */
	public static ServerRun download(final ConfigDataManager manager) throws Exception
	{
		final ServerRun listener = new ServerRun();
		manager.downloadConfigurationAsync(listener);
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Requires both, so a returned run has reported its result and the manager no
				// longer counts as downloading when the next download starts.
				return (listener.persisted != null || listener.failed) && !manager.isDownloadInProgress();
			}
		});
		return listener;
	}

	/** Waits until the download of the static manager of the given class (AdsWindowActivity or MoreAppsActivity) has ended; returns its entries. */
	public static List<Map<String, String>> awaitEntries(final Class<?> owner, final String field) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				// Read on every pass: the app creates the manager during start-up, so the field
				// can still be null.
				ConfigDataManager manager = ReflectionHelpers.getStaticField(owner, field);
				return manager != null && !manager.isDownloadInProgress();
			}
		});
		// If the wait timed out with the field still null, this throws NullPointerException.
		return ((ConfigDataManager) ReflectionHelpers.getStaticField(owner, field)).fromSharedPreferences();
	}

	/** Decodes a file the server serves, by its host and path (e.g. "config.example/tattoo/gfx/extrastar.png"). */
	public static Bitmap served(String hostAndPath) throws Exception
	{
		FileInputStream in = new FileInputStream(new File(StandInServer.FILES_DIR, hostAndPath));
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			in.close();
		}
	}

	/** Number of requests the server received whose address ends with the given text. */
	public static int requests(StandInServer server, String addressEnd)
	{
		int count = 0;
		for (String request : server.getRequests())
		{
			// endsWith matches whatever method prefix and host the recorded request carries.
			count += request.endsWith(addressEnd) ? 1 : 0;
		}
		return count;
	}

	@Override
	public List<Map<String, String>> onConfigEntriesObtained(ConfigDataManager manager, List<Map<String, String>> entries)
	{
		// Returned unchanged, so the manager persists exactly what it parsed.
		return entries;
	}

	@Override
	public void onConfigEntriesPersisted(ConfigDataManager manager, List<Map<String, String>> entries)
	{
		persisted = entries;
	}

	@Override
	public void onConfigDownloadingFailed(ConfigDataManager manager)
	{
		failed = true;
	}
}
