package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class AnimationRecycleListener implements DialogInterface.OnDismissListener {
	/**
     * reference to parent animation dialog object
     */
    private final AnimationDialog animationDialog;
    
    /**
     * Inner reference to parent on dismiss listener to call it back next after frame recycling
     */
    private final DialogInterface.OnDismissListener dismissListener;
    
    /**
     * Inner constructor
     * @param animationDialog - parent animation dialog object
     * @param dismissListener - listener called after the frames are recycled, may be null
     */
    AnimationRecycleListener(AnimationDialog animationDialog, DialogInterface.OnDismissListener dismissListener) {
    	this.animationDialog = animationDialog;
        this.dismissListener = dismissListener;
    }
    
    /**
     * {@inheritDoc}
     */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if(this.animationDialog.image.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable animationDrawable = (AnimationDrawable)this.animationDialog.image.getDrawable();
			this.animationDialog.image.setImageDrawable(null);
			
			for(int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
				Drawable drawable = animationDrawable.getFrame(i);
				if(drawable instanceof BitmapDrawable) {
					((BitmapDrawable)drawable).getBitmap().recycle();
				}
			}
		}
		this.animationDialog.image.setImageDrawable(null);
		this.animationDialog.background.setImageDrawable(null);
		
		if(this.dismissListener != null)
			this.dismissListener.onDismiss(dialog);
	}
}
