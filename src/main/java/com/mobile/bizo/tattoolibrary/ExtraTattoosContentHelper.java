/*
 * Keeps a downloadable list of extra tattoos, built on ContentHelper. Each time entries are
 * persisted, the listener refreshes the preference store and compares the new entry count with the
 * stored one. It saves the new count, may post a notification, and sets the flag for the
 * extra-tattoos dialog. Downloads happen only when the base class says one is due and the ad
 * preferences allow it. groupTattoosByCategory later reads the persisted entries back from shared
 * preferences and builds the pictures for each category.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraTattoosContentHelper extends ContentHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	public ExtraTattoosContentHelper() {
		super(0, new ExtraTattoosManagerFactory());
		setDataListener(new ContentDataListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public final List<Map<String, String>> filterEntries(List<Map<String, String>> entries) {
				// Passes every entry through unchanged.
				return entries;
			}

			@Override
			public final void onEntriesPersisted(Context context, ConfigDataManager manager, List<Map<String, String>> entries) {
				((TattooLibraryApp)context.getApplicationContext()).getPreferenceStore().refresh();
				
				// Read before saveExtraTattoosCount so the comparison below sees the previous
				// count.
				int oldCount = TattooManager.getExtraTattoosCount(context);
				int newCount = entries.size();
				
				TattooManager.saveExtraTattoosCount(context, newCount);
				
				// A notification is posted only when the list grew, for example 10 to 12 entries.
				// The same count or a smaller one posts nothing, and so does a user or manager
				// setting that disables notifications.
				if(newCount > oldCount && AdPreferences.isNotificationAllowed(context)
						&& !manager.isDisableNotification()) {
					
					notifyOpeningApp(context, 1, R.string.notification_new_tattoos_title, R.string.notification_new_tattoos_message);
				}
				
				// Set after every persist, whether or not the count changed.
				TattooManager.setShowExtraDialog(context, true);
			}
		});
	}

	@Override
	public final boolean isDownloadDue(Context context) {
		return super.isDownloadDue(context) && AdPreferences.isDownloadAllowed(context);
	}

	public final Map<String, ArrayList<FilePicture>> groupTattoosByCategory(Application context) {		
		ConfigDataManager manager = createConfigManager(context);
		List<Map<String, String>> entries = manager.fromSharedPreferences();
		
		// First pass finds the highest batchid. An entry whose batchid is missing or not a number
		// falls back to the current maximum, so it leaves the maximum unchanged.
		int newestBatchId = 0;
		for (Map<String, String> entry : entries) {
			newestBatchId = Math.max(newestBatchId, parseIntOrDefault(entry, "batchid", newestBatchId));
		}

		Map<String, ArrayList<FilePicture>> categories = new HashMap<String, ArrayList<FilePicture>>();
		for (Map<String, String> entry : entries) {
			String name = entry.get("name");
			String category = entry.get("category");
			// Any access value other than "pro" (ignoring case), including a missing one, counts
			// as free. A missing "new" key counts as new.
			boolean free = !"pro".equalsIgnoreCase(entry.get("access"));
			boolean color = "true".equalsIgnoreCase(entry.get("color"));
			int isNew = "false".equalsIgnoreCase(entry.get("new")) ? 0 : 1;
			int order = parseIntOrDefault(entry, "weight", 0);
			int batchId = parseIntOrDefault(entry, "batchid", 0);
			String gfxPath = entry.get("gfx_filepath");
			// Entries without a name, category or graphics path are skipped without notice.
			if (name != null && category != null && gfxPath != null) {
				File file = new File(gfxPath);
				// Only pictures from the newest batch are shown as new. For example, with batches
				// 3 and 5, a new entry from batch 3 is not marked new. If no batchid parses, the
				// maximum stays 0, so every entry not flagged "false" is marked new.
				FilePicture picture = new FilePicture(file, name, free, order, color, isNew != 0 && batchId == newestBatchId);

				if (!categories.containsKey(category)) {
					categories.put(category, new ArrayList<FilePicture>());
				}
				categories.get(category).add(picture);
			}
		}
		return categories;
	}
	
	/**
	 * Any failure returns defValue, including a missing key, since parseInt(null) throws
	 * NumberFormatException.
	 */
	private static int parseIntOrDefault(Map<String,String> entry, String key, int defValue) {
		try {
			return Integer.parseInt(entry.get(key));
		} catch(Throwable e) {
			return defValue;
		}
	}

	/**
	 * Shows a notification that opens the app's main screen.
	 */
	public static void notifyOpeningApp(Context context, int id, int titleResId, int messageResId) {
		Intent notificationIntent = ((TattooLibraryApp)context.getApplicationContext()).createMainIntent();
		// Action MAIN with category LAUNCHER makes the intent look like a normal launch of the
		// main screen.
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and updates it on
		// every call.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// create notification
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notification_icon)
																							    .setContentTitle(context.getString(titleResId))
																							    .setContentText(context.getString(messageResId))
																							    .setContentIntent(intent)
																							    .setAutoCancel(true)
																							    .setDefaults(Notification.DEFAULT_SOUND);

		// pass notification to the manager
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the earlier notification instead of adding
		// another.
		notificationManager.notify(id, notificationBuilder.build());
	}
}
