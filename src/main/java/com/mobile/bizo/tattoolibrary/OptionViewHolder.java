/*
 * Caches the views of one inflated option row so the adapter can reuse a recycled row without
 * looking its children up again. The stored layout type lets the adapter tell whether a recycled
 * view fits the row it must draw now.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;

final class OptionViewHolder {
	public final TextFitTextView labelView;
	public final OptionElement.LayoutType layoutType;
	public final View separatorView;
	public final ImageView iconView;
	
	/**
	 * Separator rows have no label or icon, so both fields stay null.
	 */
	public OptionViewHolder(View separatorView) {
		this(null, 
			 null, 
			 separatorView, 
			 OptionElement.LayoutType.SEPARATOR);
	}
	
	public OptionViewHolder(TextFitTextView labelView,
			                ImageView iconView,
			                OptionElement.LayoutType layoutType) {
		this(labelView, 
			 iconView, 
			 null, 
			 layoutType);
	}
	
	private OptionViewHolder(TextFitTextView labelView,
			                 ImageView iconView,
			                 View separatorView,
			                 OptionElement.LayoutType layoutType) {
		this.labelView = labelView;
		this.iconView = iconView;
		this.separatorView = separatorView;
		this.layoutType = layoutType;
	}
}
