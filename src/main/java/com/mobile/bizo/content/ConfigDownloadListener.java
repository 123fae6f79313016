/*
 * Connects config-download callbacks to an optional ContentDataListener and to ContentHelper's
 * alarm scheduling. Entries are filtered before they are persisted, and the listener is told once
 * they are. The next download is then scheduled with the success gap, or with the failure gap if
 * downloading failed.
 */
package com.mobile.bizo.content;

import android.util.Log;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.List;

final class ConfigDownloadListener implements ConfigDataManager.ConfigDataListener {
	private ContentDownloadingService service;

	private final ContentHelper.ContentDataListener listener;
	private final ContentHelper helper;

	ConfigDownloadListener(ContentDownloadingService service, ContentHelper.ContentDataListener listener, ContentHelper helper) {
		this.service = service;
		this.listener = listener;
		this.helper = helper;
	}

	@Override
	public final List onConfigEntriesObtained(ConfigDataManager configManager, List entries) {
		Log.i("test", "ContentDownloadingService onConfigEntriesObtained");

		// With no listener, the obtained entries pass through unfiltered.
		List result = entries;

		if (listener != null) {
			result = listener.filterEntries(entries);
		}

		return result;
	}

	@Override
	public final void onConfigEntriesPersisted(ConfigDataManager configManager, List entries) {
		Log.i("test", "ContentDownloadingService onConfigEntriesPersisted");

		if (listener != null) {
			listener.onEntriesPersisted(service.getApplicationContext(), configManager, entries);
		}

		// Success records the current time as the last download and arms the long gap, whether or
		// not a listener is set.
		helper.scheduleDownload(service, true);
	}

	@Override
	public final void onConfigDownloadingFailed(ConfigDataManager configManager) {
		Log.i("test", "ContentDownloadingService onConfigDownloadingFailed");

		// Failure arms the shorter retry gap and leaves the stored last-download time unchanged.
		helper.scheduleDownload(service, false);
	}
}
