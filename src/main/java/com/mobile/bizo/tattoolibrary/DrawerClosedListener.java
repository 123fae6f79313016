/*
 * Listens for drawers closing and restores the default options title to the options panel's header
 * only when the closed view is that panel's drawer view; any other drawer gets just the base
 * behaviour.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DrawerClosedListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
	private MainActivity activity;

	DrawerClosedListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onDrawerClosed(View view) {
		if (view == activity.optionsPanel.getDrawerView())
			activity.optionsPanel.setHeader(activity.getString(R.string.options_panel_title));
		super.onDrawerClosed(view);
	}
}
