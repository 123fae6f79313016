package com.mobile.bizo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabHost and TabSpec shadows looks the TabWidget up in the Activity's content and keeps its own tab
 * list, so a TabHost inside a Dialog (the tattoo picker, dialog 100001) has no TabWidget. This shadow replaces it and
 * lets the real TabHost run; TabSpecShadow does the same for TabHost.TabSpec. Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup
{
	/**
	 * Replaces Robolectric's TabSpec shadow with one that overrides nothing, so the real TabSpec
	 * code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow
	{
	}
}
