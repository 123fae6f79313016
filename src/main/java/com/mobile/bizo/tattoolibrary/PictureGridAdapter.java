package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * This class is used to generate views for the pictures of a category.
 *
 */
public final class PictureGridAdapter extends ArrayAdapter {
    /**
     * Parent activity.
     */
    private PicsActivity activity;

	/**
	 * Parent context during {@link #getView(int, View, ViewGroup)}.
	 */
	private Context context;
	
	/**
	 * Category of pictures
	 */
	private GalleryCategory category;
	
	/**
	 * Width of item views
	 */
	private int itemWidth;
	
	/**
	 * Height of item views
	 */
	private int itemHeight;

    /**
     * Constructor of adapter
     * @param activity - parent activity
     * @param context - parent context
     * @param category - category of pictures
     * @param itemWidth - width of item views
     * @param itemHeight - height of item views
     */
	public PictureGridAdapter(PicsActivity activity, Context context, GalleryCategory category, int itemWidth, int itemHeight) {
		super(context, android.R.layout.simple_list_item_1, category.getPictures());
        this.activity = activity;
		this.context = context;
		this.category = category;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}
	
	/**
	 * This method is used to obtain view for every item.
	 */
	@Override
	public final View getView(final int position, final View convertedView, final ViewGroup parent) {
		Picture selectedPicture = (Picture) this.getItem(position);

        GridPictureImageView imageView = convertedView == null ? new GridPictureImageView(this.context) : (GridPictureImageView)convertedView;
        boolean isNewTattoo;
		if (convertedView == null) {
			imageView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		//configuration of image view
        if(category.getId().equals(activity.tabHost.getCurrentTabTag())) {
            imageView.setLockSizeObtainer(activity.marginTransformer);
            imageView.setNewLabelSizeObtainer(activity.halfSizeTransformer);
            imageView.setBackgroundColor(Color.WHITE);
            float daysSinceInstall = TattooManager.getDaysSinceInstall(activity, selectedPicture.getName());
            isNewTattoo = selectedPicture.isNew() && daysSinceInstall < 7.0F;
            Bitmap lockBitmap = !activity.isLocked(selectedPicture, category) ? null : activity.lockBitmap;
            imageView.setBitmaps(selectedPicture.loadThumbnail(activity.getApplicationContext()),
                    lockBitmap,
                    isNewTattoo ? activity.proBitmap : null);
        }
		
		return imageView;
	}
}
