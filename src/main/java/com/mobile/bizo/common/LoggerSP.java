package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;

/**
 * Log of the last entries kept in SharedPreferences (which ACRA attaches to its reports).
 */
public class LoggerSP {
    private static final String COUNTER_KEY = "counter";

    private final SharedPreferences preferences;
    private final int maxEntries;

    public LoggerSP(Context context, String preferencesName, int maxEntries) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.maxEntries = maxEntries;
    }

    /**
     * Adds an entry; the oldest entry is dropped when there are more than maxEntries.
     */
    public synchronized void log(String message) {
        int counter = preferences.getInt(COUNTER_KEY, 0);
        preferences.edit()
                .putString(entryKey(counter), System.currentTimeMillis() + " " + message)
                .remove(entryKey(counter - maxEntries))
                .putInt(COUNTER_KEY, counter + 1)
                .apply();
    }

    public void log(Throwable throwable) {
        log(Log.getStackTraceString(throwable));
    }

    private static String entryKey(int number) {
        return String.format(Locale.US, "log_%06d", number);
    }
}
