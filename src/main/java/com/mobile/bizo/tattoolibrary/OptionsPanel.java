/*
 * Controls the editor's second drawer, found inside the given DrawerLayout, which shows either a
 * grid of items or a vertical slider with a reset button. The constructor looks up every child
 * view, sets the drawer width and binds the grid to an adapter over the panel's own item list, so
 * callers change the grid through setItems and refresh rather than through the adapter. showLayers
 * and the two slider methods swap which half is visible. The slider track is swapped between the
 * layout's own drawable and a colour gradient.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.bizo.widget.TextSizeAdjuster;

import java.util.ArrayList;
import java.util.List;

/**
 * The second drawer of the editor: the layers grid, or a vertical slider with its reset button.
 */
public final class OptionsPanel {
	private final DrawerLayout drawerLayout;
	private final ViewGroup container;
	private final TextView titleView;
	private final GridView gridView;
	private final View seekBarLayout;
	private final VerticalSeekBar seekBar;
	private final View resetButton;
	private final Drawable seekBarDrawable;
	/**
	 * The same converter that paints the colour track is handed out by getColorConverter, so
	 * slider progress and track colours match.
	 */
	private final ColorProgressConverter colorConverter = new ColorProgressConverter();
	/**
	 * The adapter keeps a reference to this exact list, so its contents are replaced in place and
	 * the field itself never changes.
	 */
	private final List items = new ArrayList();
	private final TattooListAdapter adapter;
	private final int screenWidth;

	public OptionsPanel(Context ctx, DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
		container = (ViewGroup) drawerLayout.findViewById(R.id.optionsPanel);
		titleView = (TextView) drawerLayout.findViewById(R.id.optionsPanelTitle);
		gridView = (GridView) drawerLayout.findViewById(R.id.optionsPanelGrid);
		seekBarLayout = drawerLayout.findViewById(R.id.optionsPanelSeekLayout);
		seekBar = (VerticalSeekBar) drawerLayout.findViewById(R.id.optionsPanelSeekBar);
		resetButton = drawerLayout.findViewById(R.id.optionsPanelReset);
		// Kept so showSeekBar can restore the plain track after showColorSeekBar has replaced it
		// with a gradient.
		seekBarDrawable = seekBar.getProgressDrawable();

		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		// Ratio 0 gives the full default width of 40% of the screen.
		setSizeRatio(0f);

		adapter = new TattooListAdapter(ctx, new TextSizeAdjuster(), items);
		gridView.setAdapter(adapter);
		// The panel starts on the grid with the slider hidden.
		showLayers();
	}

	public final ViewGroup getContainer() {
		return container;
	}

	public final View getDrawerView() {
		return container;
	}

	/**
	 * @param ratio part of the screen width taken by the drawer handle beside the panel
	 */
	public final void setSizeRatio(float ratio) {
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) container.getLayoutParams();
		// The drawer takes 40% of the screen minus the ratio, e.g. 1080 px wide with ratio 0.1
		// gives (int) (1080 * 0.3) = 324 px; ratio 0.4 gives 0.
		params.width = (int) (screenWidth * (0.4f - ratio));
		container.setLayoutParams(params);
	}

	public final void show() {
		drawerLayout.openDrawer(container);
	}

	public final void hide() {
		drawerLayout.closeDrawer(container);
	}

	public final void setHeader(String title) {
		titleView.setText(title);
	}

	/**
	 * Back to the default content, the layers grid.
	 */
	public final void reset() {
		showLayers();
	}

	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	public final GridView getGridView() {
		return gridView;
	}

	public final List getItems() {
		return items;
	}

	public final void setItems(List elements) {
		// If the caller passes the list from getItems, clearing it first would also empty the
		// source, so the copy is skipped and only the adapter is told.
		if (elements != items) {
			items.clear();
			items.addAll(elements);
		}
		adapter.notifyDataSetChanged();
	}

	public final void showLayers() {
		seekBarLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	public final SeekBar getSeekBar() {
		return seekBar;
	}

	public final void showSeekBar() {
		// Restores the drawable saved at construction, undoing any colour gradient.
		seekBar.setProgressDrawable(seekBarDrawable);
		showSlider();
	}

	/**
	 * Shows the slider over a track painted with the colours it selects.
	 */
	public final void showColorSeekBar() {
		// Samples progress 0 to 6 out of a maximum of 6, so the gradient's seven stops run from
		// the converter's first colour to its last at even steps.
		int[] colors = new int[7];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = colorConverter.progressToValue(i, colors.length - 1);
		}
		seekBar.setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
		showSlider();
	}

	private void showSlider() {
		gridView.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.VISIBLE);
	}

	public final View getResetButton() {
		return resetButton;
	}

	final ColorProgressConverter getColorConverter() {
		return colorConverter;
	}
}
