package com.mobile.bizo.tattoolibrary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Promotion scheduler: an alarm starts PromotionService once a day, which picks new promoted tattoos
 * and may show the promotion notification.
 */
public final class PromotionScheduler {
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
	 */
	private static final long UPDATE_INTERVAL = 1000l * 60l * 60l * 24l;
	/**
	 * The same request code and intent give back the same PendingIntent. With FLAG_UPDATE_CURRENT
	 * each schedule replaces the armed alarm instead of adding a second one.
	 */
	private static final int PROMOTION_SERVICE_REQUEST_CODE = 123422;
	private static final int NOTIFICATION_ID = 2;

	private PromotionScheduler() {
	}

	private static Intent createServiceIntent(Context context, boolean disableNotification) {
		Intent serviceIntent = new Intent(context, PromotionService.class);
		serviceIntent.putExtra("disableNotification", disableNotification);
		return serviceIntent;
	}

	private static void schedule(Context context, long time) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An alarm run always allows the notification; only the run at start may disable it.
		PendingIntent serviceAlarm = PendingIntent.getService(context, PROMOTION_SERVICE_REQUEST_CODE, createServiceIntent(context, false),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP wakes the device. A time already past fires at once.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, serviceAlarm);
	}

	/**
	 * On app start: arms the alarm and runs PromotionService now.
	 */
	public static void start(Context context, boolean disableNotification) {
		// The alarm is armed before the service runs, so a run that never calls markUpdated still
		// leaves an alarm.
		scheduleNextUpdate(context);
		context.startService(createServiceIntent(context, disableNotification));
	}

	/**
	 * @return true when the promotion goes on after an update (there is nothing to promote in the pro version)
	 */
	public static boolean isPromotionNeeded(Context context) {
		return !ProVersionChecker.isProVersion(context);
	}

	/**
	 * @return true when the promotion notification may be shown
	 */
	public static boolean isNotificationAllowed(Context context) {
		return AdPreferences.isNotificationAllowed(context);
	}

	/**
	 * @return true when a day has passed since the last promotion update
	 */
	public static boolean isUpdateDue(Context context) {
		// Example: last update at T and now T + 86,400,000 gives true; one ms earlier gives false.
		return System.currentTimeMillis() - TattooManager.getLastPromotionUpdateTime(context) >= UPDATE_INTERVAL;
	}

	/**
	 * Shows the promotion notification, which opens the app.
	 */
	public static void showNotification(Context context) {
		ExtraTattoosContentHelper.notifyOpeningApp(context, NOTIFICATION_ID, R.string.notification_promotion_title, R.string.notification_promotion_message);
	}

	/**
	 * Marks the promotion as updated now and arms the alarm for the next update.
	 */
	public static void markUpdated(Context context) {
		long now = System.currentTimeMillis();
		TattooManager.setLastPromotionUpdateTime(context, now);
		// The next alarm counts from now, not from the old due time.
		schedule(context, now + UPDATE_INTERVAL);
	}

	/**
	 * Arms the alarm for the next due update (after boot the alarms are gone).
	 */
	public static void scheduleNextUpdate(Context context) {
		// Counts from the stored last update, so a due time already past fires at once.
		schedule(context, TattooManager.getLastPromotionUpdateTime(context) + UPDATE_INTERVAL);
	}
}
