/*
 * Shows a seek bar upright by swapping width and height during measurement and size changes, then
 * rotating the canvas before the parent draws. Touches are mapped from vertical position to
 * progress, and the listener's start and stop tracking callbacks are raised here through a local
 * tracking flag. The thumb and track are rescaled on each draw to fit the bar's thickness.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener changeListener;
	private Drawable thumbDrawable;
	private boolean tracking;
	
	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(listener);
		changeListener = listener;
	}
	
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		thumbDrawable = thumb;
	}
	
	public Drawable getThumbDrawable() {
		return thumbDrawable;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}
	
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The specs are swapped for measuring and the result is swapped back, so a bar the parent
		// measures 200 by 40 reports 40 wide and 200 tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	
	@Override
	protected void onDraw(Canvas c) {
		int width = getWidth();
		
		if (thumbDrawable != null && width > 0) {
			// The thumb is scaled so its height equals the bar's width and its proportions hold.
			// For example, a 20x40 thumb on a 60 px bar becomes 30 by 60, centred on its old x.
			int thumbWidth = (int)(1.0f*thumbDrawable.getIntrinsicWidth()*width / thumbDrawable.getIntrinsicHeight());
			int centerX = thumbDrawable.getBounds().centerX();
			int top = thumbDrawable.getBounds().top;
			thumbDrawable.setBounds(centerX-thumbWidth/2,top,thumbWidth/2+centerX,width+top);
		}
		
		Drawable seekbarDrawable = getProgressDrawable();
		width = getWidth();
		if (seekbarDrawable != null && width > 0) {
			int centerY = seekbarDrawable.getBounds().centerY();
			// Track thickness is half the bar's width, centred on the track's current centre line,
			// so a 60 px bar gets a 30 px track.
			int height = (int)(0.5f*width);
			seekbarDrawable.setBounds(seekbarDrawable.getBounds().left,centerY-height/2,seekbarDrawable.getBounds().right,height/2+centerY);
		}
		
		// Rotating by -90 degrees and shifting by the height draws the horizontal rendering
		// upright, with its start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		
		super.onDraw(c);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (!isEnabled()) {
            return false;
        }
		
		// Y is inverted so the top gives max and the bottom gives 0. With max 100 and height 400,
		// a touch at y 100 gives 100 - 25 = 75. Touches outside the view give values beyond
		// 0..max.
		int progress = getMax() - (int)(getMax() * event.getY() / getHeight());
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            startTracking();
            setProgress(progress);
            break;
            
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				startTracking();
			}
			setProgress(progress);
			break;
			
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				stopTracking();
			}
			break;
			
		// An up event with no active tracking still sends start, update and stop, so the listener
		// always receives a matched pair of calls.
		case MotionEvent.ACTION_UP:
			if (tracking) {
				setProgress(progress);
               stopTracking();
            } else {
            	startTracking();
            	setProgress(progress);
            	stopTracking();
            }
            break;
		}
		
		return true;
	}
	
	private void startTracking() {
		tracking = true;
		if (changeListener != null) {
			changeListener.onStartTrackingTouch(this);
		}
	}
	
	private void stopTracking() {
		tracking = false;
		if (changeListener != null) {
			changeListener.onStopTrackingTouch(this);
		}
	}
	
	public final boolean isTracking() {
		return tracking;
	}
}
