package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

final class AnimationStartListener implements DialogInterface.OnShowListener {
	/**
     * reference to parent animation dialog object
     */
    private final AnimationDialog animationDialog;
    
    /**
     * Inner constructor with effect obtaining reference to animation dialog object
     * @param animationDialog - parent animation dialog object
     */
    AnimationStartListener(AnimationDialog animationDialog) {
    	this.animationDialog = animationDialog;
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public final void onShow(final DialogInterface dialog) {
		if(this.animationDialog.image.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable)this.animationDialog.image.getDrawable()).start();
		}
	}
}
