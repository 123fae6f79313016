package com.mobile.bizo.tattoolibrary;

/**
 * A tab of the tattoo picker: its tag, title and icon, and its pictures.
 */
public final class GalleryCategory {
	private final String id;
	private final int titleRes;
	private final int iconRes;
	private boolean promotion;
	private ThumbnailLoader[] pictures = new ThumbnailLoader[0];

	public GalleryCategory(String id, int titleRes, int iconRes) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	/** @return the tag of the category's tab */
	public final String getId() {
		return id;
	}

	public final int getTitleRes() {
		return titleRes;
	}

	public final int getIconRes() {
		return iconRes;
	}

	/**
	 * @return true when the whole category is locked; pictures are locked one by one (by access and purchase),
	 *         so no category is
	 */
	public final boolean isLocked() {
		return false;
	}

	public final void setPromotion(boolean promotion) {
		this.promotion = promotion;
	}

	public final ThumbnailLoader[] getPictures() {
		return pictures;
	}

	public final void setPictures(ThumbnailLoader[] pictures) {
		this.pictures = pictures;
	}
}
