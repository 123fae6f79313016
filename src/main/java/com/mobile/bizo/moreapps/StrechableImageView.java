package com.mobile.bizo.moreapps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Extension of ImageView that can strech vertically to fill whole drawable.
 * 
 */
class StrechableImageView extends ImageView {
	/** Drawable set to this view */
	private Drawable drawable;

	public StrechableImageView(Context context) {
		super(context);
	}

	public StrechableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrechableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		this.drawable = drawable;
		super.setImageDrawable(drawable);
	}

	/**
	 * Override that handle setting image height manually
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// height scaled by 1.2 relative to the drawable's aspect ratio
			int height = (int) (1.2f * width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
