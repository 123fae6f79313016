/*
 * A KeyModuleTask whose unlock hooks forward to the KeyActivity: a partial unlock passes the list
 * of unlocked items to unlockSomeItems, and a full unlock calls unlockAllItems.
 */
package com.mobile.bizo.key;

import android.content.Context;

import java.util.List;

final class UnlockKeyModuleTask extends KeyModuleTask {
	private KeyActivity activity;
	
	UnlockKeyModuleTask(KeyActivity activity, Context context, String appName, String key, String progressMessage) {
		super(context, appName, key, progressMessage);
		this.activity = activity;
	}
	
	@Override
	protected final void onItemsUnlocked(List<Integer> items) {
		activity.unlockSomeItems(items);
	}
	
	@Override
	protected final void onAllItemsUnlocked() {
		activity.unlockAllItems();
	}
}
