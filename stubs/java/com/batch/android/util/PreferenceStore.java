// Stand-in for the Batch SDK PreferenceStore: string values kept in memory and, when persisted, in SharedPreferences.
package com.batch.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class PreferenceStore {
	private static PreferenceStore instance;

	private final SharedPreferences preferences;
	private final Map<String, String> values = new HashMap<String, String>();

	private PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("com.batch.android.preferences", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null)
			instance = new PreferenceStore(context.getApplicationContext());
		return instance;
	}

	public synchronized String get(String key) {
		if (values.containsKey(key))
			return values.get(key);
		return preferences.getString(key, null);
	}

	public synchronized void set(String key, String value, boolean persist) {
		values.put(key, value);
		if (persist)
			preferences.edit().putString(key, value).apply();
	}
}
