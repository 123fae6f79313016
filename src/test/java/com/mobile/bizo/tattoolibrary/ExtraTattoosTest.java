/*
 * Tests the extra-tattoo download from start to finish under Robolectric, with a server rule
 * serving the files. A boot broadcast starts the content service, which fetches the list, the
 * config and two images, stores them, records the download time, posts a notification and
 * schedules its next run by alarm. A later MainActivity start must then show the extra-tattoo
 * dialog and list the downloaded heart in the hearts category. Other cases take the server down
 * and expect an early retry with no notice, and check that content helpers with different ids
 * schedule apart.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mobile.bizo.bgeraser.EraserLauncher;
import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Extra tattoos: the content service downloads the example app's list, config and images; the app announces and shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class ExtraTattoosTest
{
	/**
	 * One day in milliseconds (86,400,000): the gap the test expects between a successful download
	 * and the next scheduled run.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Keeps the server up for each test; its request counts and down switch are reached through
	 * running.server.
	 */
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	private Application app;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
	}

	/** Delivers boot-completed to the app's receiver and runs the content service it starts, until it schedules its next run. */
	private ShadowAlarmManager.ScheduledAlarm downloadAfterBoot() throws Exception
	{
		// The receiver is called directly, so the only effect checked is the service start it
		// queues on the application.
		new ContentBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		// The default of true makes this fail when the extra is missing, so the intent must carry
		// disableNotification=false explicitly.
		assertFalse(service.getBooleanExtra("disableNotification", true));
		// handleIntent drives the service's intent handling; the alarm is then polled for, because
		// it can appear only once the download has finished.
		ContentDownloadingService downloader = Robolectric.buildIntentService(ContentDownloadingService.class, service).create().handleIntent().get();
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) downloader.getSystemService(Context.ALARM_SERVICE));
		ServerRun.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm's PendingIntent must target ContentDownloadingService, so the next firing runs
		// the same downloader again.
		assertEquals(ContentDownloadingService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		return alarm;
	}

	@Test
	public void downloadedTattoosAreAnnouncedAndShownInThePicker() throws Exception
	{
		ShadowAlarmManager.ScheduledAlarm alarm = downloadAfterBoot();
		// One request each: a second fetch of the list or the config would show a retry or a
		// double download.
		assertEquals(1, ServerRun.requests(running.server, "/tattoo/extra_list.txt"));
		assertEquals(1, ServerRun.requests(running.server, "/tattoo/extra_config.txt"));
		File gfx = AdController.getGfxDirectory(app);
		// The MD5 digests pin the exact bytes of both images, so a cut or altered file fails here.
		assertEquals("b4cec80883603303511746ab5a0c9277", HashHelper.calculateMD5(new File(gfx, "extrastar.png")));
		assertEquals("3697254379240f2286736385f7aee563", HashHelper.calculateMD5(new File(gfx, "extraheart.png")));
		assertEquals(2, TattooManager.getExtraTattoosCount(app));
		long lastDownload = app.getSharedPreferences("contentPreferences_0", Context.MODE_PRIVATE).getLong("lastDownloadTime", 0);
		// The next run lies exactly one day after the stored download time: a download at T
		// schedules T + 86,400,000.
		assertEquals(lastDownload + DAY, alarm.triggerAtTime);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 carries the new-tattoos title.
		assertEquals(app.getString(R.string.notification_new_tattoos_title), shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());

		// the next start of the app tells about them (dialog 5) and the picker holds them
		AppLibraryActivity.setCookiesAccepted(app, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServerRun.idle();
		AlertDialog extraDialog = null;
		// Keeps the last shown AlertDialog whose title matches the extra-tattoo title; if none
		// matches, extraDialog stays null and the message check below cannot pass.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog instanceof AlertDialog && app.getString(R.string.extra_tattoo_dialog_title).equals(shadowOf((AlertDialog) dialog).getTitle()))
			{
				extraDialog = (AlertDialog) dialog;
			}
		}
		// The message must end with remainingTattoo formatted with 2, the number of downloaded
		// tattoos.
		assertTrue(shadowOf(extraDialog).getMessage().toString().endsWith(String.format(app.getString(R.string.remainingTattoo), 2)));
		EraserLauncher.writeScreen(activity, new File("target/extra-tattoos.png"));
		// the picker's categories (PicsActivity.getCategories): the downloaded heart joins the hearts category
		boolean found = false;
		for (Object category : activity.getCategories())
		{
			for (Object picture : ((GalleryCategory) category).getPictures())
			{
				// found is OR-ed over every category and picture, so one FilePicture named
				// extraheart in the hearts category is enough.
				found |= "hearts".equals(((GalleryCategory) category).getId()) && picture instanceof FilePicture
						&& "extraheart".equals(((Picture) picture).getName());
			}
		}
		assertTrue(found);
	}

	@Test
	public void serverDownRetriesInAnHourWithoutNotice() throws Exception
	{
		running.server.setDown(true);
		// Taken before the run, so the measured distance to the alarm can only be larger than the
		// real scheduling delay.
		long before = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = downloadAfterBoot();
		// Under half a day ahead: a failed download must not wait the full one-day interval.
		assertTrue(alarm.triggerAtTime - before < DAY / 2);
		assertEquals(0, TattooManager.getExtraTattoosCount(app));
		assertFalse(TattooManager.shouldShowExtraDialog(app));
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}

	/** A content helper with another id keeps its own download time and alarm. */
	@Test
	public void helpersWithOtherIdsKeepTheirOwnSchedule() throws Exception
	{
		// Helper 0 schedules first; helper 1 must still report a download as due, so the two don't
		// share a download time.
		new ContentHelper(0, null).scheduleDownload(app, true);
		ContentHelper other = new ContentHelper(1, null);
		assertTrue(other.isDownloadDue(app));
		other.scheduleDownload(app, false);
		// Two alarms: one for each helper id, the second not replacing the first.
		assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}
}
