/*
 * Bundles the fixed description of one drawer option into public final fields: label and icon
 * resource ids, the action it triggers, the layers it can act on, and how its row is laid out.
 * LayoutType pairs a small numeric id with the row layout resource to inflate.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * One row of the tools drawer: label, icon, the action it stands for, the layers it applies to and its row layout.
 */
public final class OptionElement {
	public final int nameResId;
	public final int iconResId;
	public final OptionType type;
	public final SupportedLayers supportedLayers;
	public final LayoutType layoutType;

	public OptionElement(int nameResId, int iconResId, OptionType type, SupportedLayers supportedLayers, LayoutType layoutType) {
		this.nameResId = nameResId;
		this.iconResId = iconResId;
		this.type = type;
		this.supportedLayers = supportedLayers;
		this.layoutType = layoutType;
	}

	public enum OptionType {
		LAYERS, ADD_TATTOO, OPACITY, HEIGHT, WIDTH, FLIP_HORIZONTAL, FLIP_VERTICAL, COLOR, CONTRAST, BRIGHTNESS, BLUR,
		RESET, ROTATE_CCW, ROTATE_CW, SEPARATOR, MENU, RATE, SHARE
	}

	public enum SupportedLayers {
		PHOTO, TATTOO, BOTH
	}

	public enum LayoutType {
		UPPER_ROW(0, R.layout.layout_option_upperrow),
		LOWER_ROW(1, R.layout.layout_option_lowerrow),
		SEPARATOR(2, R.layout.layout_option_separator);

		/**
		 * Ids run 0, 1, 2 in declaration order, so here they equal ordinal().
		 */
		public final int typeId;
		public final int layoutResId;

		private LayoutType(int typeId, int layoutResId) {
			this.typeId = typeId;
			this.layoutResId = layoutResId;
		}
	}
}
