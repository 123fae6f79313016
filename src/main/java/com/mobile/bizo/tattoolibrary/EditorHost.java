package com.mobile.bizo.tattoolibrary;

import android.graphics.Point;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A handle strip at the screen edge beside a drawer: a tap toggles the drawer, a drag is passed on to the
 * DrawerLayout, and the strip slides along with the drawer.
 */
final class EditorHost implements DrawerLayout.DrawerListener {
	final DrawerLayout drawerLayout;
	final View container;
	final int gravity;
	private final View drawerView;
	private DrawerLayout.DrawerListener listener;

	private EditorHost(ViewGroup drawerView, View container) {
		this.drawerView = drawerView;
		// The drawer must be a direct child of a DrawerLayout, or this cast fails.
		this.drawerLayout = (DrawerLayout) drawerView.getParent();
		this.container = container;
		this.gravity = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
		// This replaces any listener already set on the layout. Others receive the events through
		// setListener.
		drawerLayout.setDrawerListener(this);
	}

	/**
	 * Inflates the handle layout and puts it at the edge of the drawer's side of the screen.
	 *
	 * @param drawerView a drawer, direct child of a DrawerLayout
	 * @param layoutResId layout of the handle
	 * @param size handle size in pixels
	 * @param viewIds views of the handle that react to taps and drags
	 */
	static EditorHost create(ViewGroup drawerView, int layoutResId, Point size, Integer[] viewIds) {
		// The handle goes into the DrawerLayout's parent, beside the layout, so it is not part of
		// the drawer. The FrameLayout.LayoutParams below expect that parent to be a FrameLayout.
		ViewGroup parent = (ViewGroup) drawerView.getParent().getParent();
		View handle = LayoutInflater.from(drawerView.getContext()).inflate(layoutResId, parent, false);
		EditorHost host = new EditorHost(drawerView, handle);
		// The drawer's gravity plus CENTER_VERTICAL puts the handle at the middle of the drawer's
		// screen edge.
		parent.addView(handle, new FrameLayout.LayoutParams(size.x, size.y, host.gravity | Gravity.CENTER_VERTICAL));
		for (Integer viewId : viewIds) {
			// Every id must exist in the handle; a missing one gives null here and fails on the
			// next line.
			View view = handle.findViewById(viewId);
			view.setOnClickListener(new ToggleClickListener(host));
			view.setOnTouchListener(new TapForwardingTouchListener(host));
		}
		return host;
	}

	final void setListener(DrawerLayout.DrawerListener listener) {
		this.listener = listener;
	}

	final void setVisibility(int visibility) {
		container.setVisibility(visibility);
	}

	@Override
	public final void onDrawerSlide(View view, float slideOffset) {
		if (view == drawerView) {
			// Absolute gravity turns START and END into LEFT and RIGHT for the view's layout
			// direction.
			boolean left = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) == Gravity.LEFT;
			// A 300 px drawer half open (0.5) moves the handle 150 px right for a left drawer and
			// 150 px left for a right one.
			container.setTranslationX((left ? 1 : -1) * slideOffset * view.getWidth());
		}
		// Passed on for every drawer of the layout, not only this one.
		if (listener != null) {
			listener.onDrawerSlide(view, slideOffset);
		}
	}

	@Override
	public final void onDrawerOpened(View view) {
		if (listener != null) {
			listener.onDrawerOpened(view);
		}
	}

	@Override
	public final void onDrawerClosed(View view) {
		if (listener != null) {
			listener.onDrawerClosed(view);
		}
	}

	@Override
	public final void onDrawerStateChanged(int newState) {
		if (listener != null) {
			listener.onDrawerStateChanged(newState);
		}
	}
}
