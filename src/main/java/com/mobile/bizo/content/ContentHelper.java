/*
 * Holds the settings for one content download stream, identified by an id, and drives it. It
 * starts ContentDownloadingService with itself serialized into the intent. It stores the time of
 * the last successful download in per-id shared preferences. It arms an AlarmManager wake-up that
 * restarts the service a day after a success or an hour after a failure. Because the helper
 * travels as an intent extra, its factory and listener must be Serializable as well.
 */
package com.mobile.bizo.content;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ContentHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A listener used to filter downloaded entries and to react to entries
	 * being persisted.
	 */
	public interface ContentDataListener extends Serializable {

		/**
		 * Filters the entries obtained by the {@link ConfigDataManager}. Called
		 * before the entries are persisted.
		 * 
		 * @param oldDatas
		 *            entries obtained by the {@link ConfigDataManager}
		 * @return filtered entries
		 */
		List<Map<String, String>> filterEntries(List<Map<String, String>> oldDatas);

		/**
		 * Called after the entries are successfully persisted.
		 * 
		 * @param context
		 *            application context
		 * @param configManager
		 *            the configuration manager
		 * @param entries
		 *            entries just persisted
		 */
		void onEntriesPersisted(Context context, ConfigDataManager configManager, List<Map<String, String>> entries);
	}

	/**
	 * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
	 */
	private long timeGapAfterSuccessfulDownloading = 1000l * 60l * 60l * 24l;

	/**
	 * One hour, 3,600,000 ms, used as the retry delay after a failed download.
	 */
	private long timeGapAfterFailedDownloading = 1000l * 60l * 60l;

	/**
	 * Base request code for the alarm PendingIntent; the id is added so each helper gets its own
	 * alarm slot.
	 */
	private int contentDownloadingServiceRequestCode = 123421;

	private IContentDataManagerFactory contentManagerFactory;

	private ContentDataListener contentDataListener;

	/**
	 * Keeps helpers apart: it suffixes the preferences file name and offsets the alarm request
	 * code.
	 */
	private int id = 0;

	public ContentHelper(int id, IContentDataManagerFactory contentManagerFactory) {
		this.id = id;
		this.contentManagerFactory = contentManagerFactory;
	}

	public final void setDataListener(ContentDataListener contentDataListener) {
		this.contentDataListener = contentDataListener;
	}

	public final ContentDataListener getDataListener() {
		return contentDataListener;
	}

	public final ConfigDataManager createConfigManager(Application application) {
		return contentManagerFactory.createManager(application);
	}

	/**
	 * The whole helper, including factory and listener, is put in the intent as a Serializable
	 * extra so the service can rebuild it.
	 */
	private Intent createServiceIntent(Context context, boolean disableNotification) {
		Intent serviceIntent = new Intent(context, ContentDownloadingService.class);
		serviceIntent.putExtra("contentHelper", this);
		serviceIntent.putExtra("disableNotification", disableNotification);
		return serviceIntent;
	}

	public final void startDownload(Context context) {
		startDownloadService(context, false);
	}

	public final void startDownloadService(Context context, boolean disableNotification) {
		context.startService(createServiceIntent(context, disableNotification));
	}

	private SharedPreferences getPreferences(Context context) {
		String name = "contentPreferences_" + id;

		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A download that was never recorded reads as 0, so the elapsed time is the full epoch time
	 * and a download is due. Example: a success 23 hours ago gives 82,800,000 < 86,400,000, so it
	 * is not due.
	 */
	public boolean isDownloadDue(Context context) {
		long currentTimestamp = System.currentTimeMillis();
		SharedPreferences sharedPreferences = getPreferences(context);
		long lastDownload = sharedPreferences.getLong("lastDownloadTime", 0);
		return currentTimestamp - lastDownload >= timeGapAfterSuccessfulDownloading;
	}

	public final void scheduleDownload(Context context, boolean isSuccessful) {
		long currentTimestamp = System.currentTimeMillis();

		long timeGap = isSuccessful ? timeGapAfterSuccessfulDownloading : timeGapAfterFailedDownloading;

		// Only success updates lastDownloadTime, so isDownloadDue keeps measuring from the last
		// real success after failures.
		if (isSuccessful) {
			SharedPreferences sharedPreferences = getPreferences(context);
			sharedPreferences.edit().putLong("lastDownloadTime", currentTimestamp).commit();
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = createServiceIntent(context, false);
		// With the same component and request code, FLAG_UPDATE_CURRENT reuses the PendingIntent,
		// so this alarm replaces any earlier one for this id instead of adding another.
		PendingIntent serviceAlarm = PendingIntent.getService(context, contentDownloadingServiceRequestCode + id, serviceIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device; a success at time T fires at T +
		// 86,400,000 ms.
		alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimestamp + timeGap, serviceAlarm);
	}

}
