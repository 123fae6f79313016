package com.mobile.bizo.tattoolibrary;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.bizo.widget.TextFitTextView;

/**
 * Views of a tutorial card: the card background, the animated tattoo, the title and the info text.
 */
public final class AnimationDialog {
	final RelativeLayout layout;
	final ImageView background;
	final ImageView image;
	final TextFitTextView title;
	final TextFitTextView info;

	AnimationDialog(RelativeLayout layout, ImageView background, ImageView image, TextFitTextView title, TextFitTextView info) {
		this.layout = layout;
		this.background = background;
		this.image = image;
		this.title = title;
		this.info = info;
	}
}
