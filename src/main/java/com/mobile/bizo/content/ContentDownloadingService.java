/*
 * Background worker that runs one content configuration download per intent. It reads a serialized
 * ContentHelper from the extras, builds that helper's config manager and applies the
 * disableNotification flag. It then starts an asynchronous download only when the helper says one
 * is due and none is already running. Results reach the helper's data listener through a
 * ConfigDownloadListener wrapper.
 */
package com.mobile.bizo.content;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.InvalidClassException;

public class ContentDownloadingService extends IntentService {

	public ContentDownloadingService() {
		super("ContentDownloadingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ContentHelper contentHelper = getHelperFromIntent(intent);

		if (contentHelper == null) {
			Log.e("ContentDownloadingService", "No ContentHelper in intent's extras, aborting");
			return;
		}

		ConfigDataManager configManager = contentHelper.createConfigManager(this.getApplication());

		// A missing extra defaults to false, so notifications stay enabled.
		configManager.setDisableNotification(intent != null ? intent.getBooleanExtra("disableNotification", false) : false);

		boolean dueForDownload = contentHelper.isDownloadDue(this);

		if (dueForDownload && !configManager.isDownloadInProgress()) {
			ContentHelper.ContentDataListener originalContentDataListener = contentHelper.getDataListener();

			ConfigDownloadListener configDownloadListener = new ConfigDownloadListener(this, originalContentDataListener, contentHelper);

			configManager.downloadConfigurationAsync(configDownloadListener);
		}
	}

	private static ContentHelper getHelperFromIntent(Intent intent) {
		ContentHelper contentHelper = null;
		if (intent != null && intent.getExtras() != null) {
			try {
				Bundle bundle = intent.getExtras();
				contentHelper = (ContentHelper) bundle.getSerializable("contentHelper");
			} catch (RuntimeException e) {
				// Only deserialization failures caused by a changed or missing class are logged
				// and yield a null helper; any other runtime failure is rethrown.
				if (e.getCause() instanceof InvalidClassException || e.getCause() instanceof ClassNotFoundException) {
					Log.e("ContentDownloadingService", "getContentHelperFromExtras exception", e);
				} else {
					throw e;
				}
			}
		}
		return contentHelper;
	}

}
