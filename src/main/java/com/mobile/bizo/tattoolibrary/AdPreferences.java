package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The settings screen (support-v4 has no PreferenceFragment: this one shows R.xml.settings in a ListView)
 * and the readers of the settings it holds.
 */
public class AdPreferences extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceScreen preferenceScreen;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		preferenceScreen = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE).inflateFromResource(getActivity(), R.xml.settings, null);
		preferenceScreen.bind(listView);
		refresh();
		return listView;
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}

	public final Preference findPreferenceByKey(String key) {
		return preferenceScreen.findPreference(key);
	}

	/**
	 * Shows the purchase state: the promotions setting does not apply to the ad-free version.
	 */
	public final void refresh() {
		if (listView != null) {
			findPreferenceByKey(getString(R.string.settings_ads_key)).setEnabled(!AdController.isAdFree(getActivity()));
		}
	}

	private static boolean getSetting(Context context, int keyResId) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(keyResId), true);
	}

	public static boolean shouldShowTutorial(Context context) {
		return getSetting(context, R.string.settings_show_tips_key);
	}

	public static boolean isTutorialShown(Context context) {
		return !shouldShowTutorial(context);
	}

	/** @return true when the tutorial is to be shown as the editor starts */
	public static boolean shouldResetOnCreate(Context context) {
		return shouldShowTutorial(context);
	}

	public static void setShowTutorial(Context context, boolean show) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.settings_show_tips_key), show).commit();
	}

	/** @return true when notifications of new tattoos may be shown */
	public static boolean isNotificationAllowed(Context context) {
		return getSetting(context, R.string.settings_notifications_key);
	}

	/** @return true when new tattoos may be downloaded */
	public static boolean isDownloadAllowed(Context context) {
		return getSetting(context, R.string.settings_download_key);
	}

	/** @return true when promotions may be shown */
	public static boolean areAdsAllowed(Context context) {
		return getSetting(context, R.string.settings_ads_key);
	}
}
