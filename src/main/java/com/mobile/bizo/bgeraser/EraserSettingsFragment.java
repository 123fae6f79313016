/*
 * Reuses the shared ad-supported preferences screen but hides two entries: the background image
 * category on the actions screen, and the show-tips toggle inside its category.
 */
package com.mobile.bizo.bgeraser;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.tattoolibrary.AdPreferences;

public final class EraserSettingsFragment
  extends AdPreferences
{
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ((PreferenceScreen)findPreferenceByKey(getActivity().getString(R.string.actions_settings_key))).removePreference((PreferenceCategory)findPreferenceByKey(getActivity().getString(R.string.settings_background_image_key)));

    ((PreferenceCategory)findPreferenceByKey(getActivity().getString(R.string.settings_show_tips_category_key))).removePreference(findPreferenceByKey(getActivity().getString(R.string.settings_show_tips_key)));
    return view;
  }
}
