/*
 * Shows the cut-out image being edited and turns touches into brush strokes in image coordinates.
 * Touch handling depends on the mode. In MOVE mode, or with no base bitmap, events go to the base
 * view. Otherwise each finger-down opens an undoable stroke in the erase or manual layer of the
 * current EraseHelper, and each move adds a circle mapped through the inverse of the view matrix.
 * onDraw replays the manual regions over the base image and may add a half-transparent copy of the
 * source photo. The overridden invalidate pushes erase strokes, the matrix and the brush position
 * to a separate EraseActionView overlay. setEraseState must supply a session before any stroke is
 * recorded.
 */
package com.mobile.bizo.bgeraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import com.mobile.bizo.tattoolibrary.BaseEffectView;

public class EraseView extends BaseEffectView {
	/**
	 * Reusable two-element buffer: it is filled with the screen touch and mapped in place to image
	 * coordinates, so no array is allocated per move event.
	 */
	private float[] eraseTouchPoint = new float[2];
	private float[] manualTouchPoint = new float[2];
	/**
	 * Last erase touch in view coordinates; it is passed to the action view to draw the brush
	 * indicator.
	 */
	private float eraseX;
	private float eraseY;
	private float manualX;
	private float manualY;
	/**
	 * Erase brush radius in view pixels; onLayout replaces the initial 75 with width/30, e.g. 36
	 * for a 1080-pixel-wide view.
	 */
	private float eraseRadius = 75;
	private Bitmap sourceBitmap;
	private Matrix drawMatrix = new Matrix();
	private ActionHistory eraseMask, manualMask;
	private float defaultRadius = eraseRadius;
	private boolean drawSemitransparentBg;
	private boolean touching = false;
	private Paint keepPaint = new Paint();
	private Paint circlePaint;
	/**
	 * Manual brush radius in view pixels; it stays 0 until the first layout sets it, and it is
	 * converted to image units at each stroke point.
	 */
	private float manualRadius;
	/**
	 * Range offered for the manual radius; onLayout replaces these with defaultRadius/5 and
	 * defaultRadius*4, e.g. 10.8 and 216 for a 1080-pixel width.
	 */
	private float minManualRadius = 15;
	private float maxManualRadius = 385;
	private EraseMode eraseMode = EraseMode.KEEP;
	private Paint semitransparentPaint = new Paint();
	private ManualMode manualMode = ManualMode.KEEP;

	private Paint maskPaint;
	/**
	 * Maps view coordinates back into image coordinates; it is refreshed at the start of each
	 * stroke.
	 */
	private Matrix inverseMatrix = new Matrix();
	private EraseCallbacks actionListener;
	private EraseHelper eraseState;
	private EraseFragment.Mode mode = EraseFragment.Mode.MOVE;

	@SuppressLint("NewApi")
	private void initPaints() {
		// Gives the view a software layer, so the SRC and CLEAR drawing in onDraw replaces pixels
		// of this view's own layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		// SRC copies source pixels, alpha included, over whatever lies beneath instead of blending
		// with it.
		keepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		keepPaint.setAntiAlias(true);
		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(3);
		// Brush outline: a 3-pixel stroke in black at alpha 0x80.
		circlePaint.setColor(Color.parseColor("#80000000"));
		// Alpha 128 draws the whole source photo at half opacity as a ghost of the parts that were
		// removed.
		semitransparentPaint.setAlpha(128);
		semitransparentPaint.setAntiAlias(true);
	}

	public EraseView(Context context) {
		super(context);
		initPaints();
	}

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public EraseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public void setActionView(EraseActionView actionView) {
		this.actionView = actionView;
		invalidate();
	}

	public void setActionListener(EraseCallbacks actionListener) {
		this.actionListener = actionListener;
	}

	private EraseActionView actionView;

	/**
	 * Set the erase mode (keep, remove or unselect). 
	 * @param eraseMode new mode
	 */
	public void setEraseMode(EraseMode eraseMode) {
		this.eraseMode = eraseMode;
		// maskPaint takes the mode's colour and transfer mode; every EraseMode uses SRC.
		maskPaint.setColor(eraseMode.maskColor);
		maskPaint.setXfermode(new PorterDuffXfermode(eraseMode.porterDuffMode));
		updateSemitransparentBg();
	}

	/**
	 * Set the manual edit mode (keep or remove).
	 * @param manualMode new mode
	 */
	public void setManualMode(ManualMode manualMode) {
		this.manualMode = manualMode;
		updateSemitransparentBg();
	}
	
	/**
	 * Update the state whether to show or hide <i>semi-transparent</i> background.
	 */
	private void updateSemitransparentBg() {
		// The ghost background is hidden only while removing. ERASE_MASK with REMOVE, or
		// MANUAL_EDIT with REMOVE, gives false; MOVE, or either edit mode with KEEP or UNSELECT,
		// gives true.
		setDrawSemitransparentBg(!((mode == EraseFragment.Mode.ERASE_MASK && eraseMode == EraseMode.REMOVE) || (mode == EraseFragment.Mode.MANUAL_EDIT && manualMode == ManualMode.REMOVE)));
	}

	/**
	 * Set erase state.
	 * @param state the new erase state
	 */
	public final void setEraseState(EraseHelper state, boolean eraseEnabled, boolean manualEnabled) {
		// A null state clears the base bitmap, the source and both layers; onDraw then draws only
		// the base view, and touch events go to the base view.
		eraseState = state;
		setBaseBitmap(state != null ? state.getImage() : null, false, false);
		sourceBitmap = state != null ? state.getPicture() : null;
		eraseMask = state != null ? state.getEraseLayer() : null;
		manualMask = state != null ? state.getMaskLayer() : null;
		invalidate();
	}
	
	/**
	 * Sets the <i>semi-transparent</i> background to view.
	 * @param draw true if to draw semi-transparent background
	 */
	public void setDrawSemitransparentBg(boolean draw) {
		drawSemitransparentBg = draw;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getBaseCurrentMatrix() != null && sourceBitmap != null) {
			canvas.save();
			// Concatenating the base matrix lets regions, which are stored in image coordinates,
			// be drawn directly.
			canvas.concat(getBaseCurrentMatrix());
			if (manualMask != null) {
				// Regions are replayed in history order, so where two overlap the later one wins.
				for (MaskRegion maskRegion : (List<MaskRegion>) manualMask.getActions()) {
					// REPLACE discards the previous region's clip, so each region limits only its
					// own drawing.
					canvas.clipPath(maskRegion.getPath(), Region.Op.REPLACE);
					if (maskRegion.mode == ManualMode.KEEP) {
						// KEEP restores the original source pixels inside the region.
						canvas.drawBitmap(sourceBitmap, drawMatrix, keepPaint);
					} else {
						// REMOVE clears the region to fully transparent.
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					}
				}
			}
			// Restoring drops the last clip and the matrix before the ghost and the brush circle
			// are drawn.
			canvas.restore();

			if (drawSemitransparentBg) {
				// The ghost is drawn over the whole image after the regions.
				canvas.drawBitmap(sourceBitmap, getBaseCurrentMatrix(), semitransparentPaint);
			}

			if (mode == EraseFragment.Mode.MANUAL_EDIT && touching) {
				// The circle is drawn in view coordinates, since manualX and manualY are raw touch
				// positions.
				canvas.drawCircle(manualX, manualY, manualRadius, circlePaint);
			}

		}
	}
	
	@Override
	public void invalidate() {
		// Every redraw request also pushes the current erase strokes, matrix, mode and brush
		// position to the overlay and redraws it, which keeps both views in step.
		super.invalidate();
		if (actionView != null) {
			actionView.setEraseActions(eraseMask != null ? eraseMask.getActions() : null);
			actionView.setEraseMatrix(getBaseCurrentMatrix());
			actionView.setDrawingEnabled(mode == EraseFragment.Mode.ERASE_MASK);
			actionView.setTouchPoint(eraseX, eraseY, eraseRadius, touching);
			actionView.invalidate();
		}
	}

	@Override
	protected float getMaxPartialPhotoCenteringTranslateDistance() {
		return 0;
	}

	public float getManualRadius() {
		return manualRadius;
	}

	public void setManualRadius(float manualRadius) {
		this.manualRadius = manualRadius;
	}

	public float getMinManualRadius() {
		return minManualRadius;
	}

	public float getMaxManualRadius() {
		return maxManualRadius;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Brush sizes follow the view width: a width of 600 gives eraseRadius 20 and defaultRadius
		// 30.
		eraseRadius = getWidth() / 30F;
		defaultRadius = getWidth() / 20F;
		// The manual range is set only while manualRadius is 0 or below, so a size chosen through
		// setManualRadius survives later layouts.
		if (manualRadius <= 0) {
			manualRadius = defaultRadius;
			minManualRadius = defaultRadius / 5;
			maxManualRadius = defaultRadius * 4;
		}
	}

	/**
	 * Stores the inverse of the current base matrix in the inverse matrix.
	 */
	private void updateInverseMatrix() {
		// Without a base matrix the inverse keeps its previous value.
		if (getBaseCurrentMatrix() != null) {
			getBaseCurrentMatrix().invert(inverseMatrix);
		}
	}

	private void eraseAt(int x, int y) {
		Matrix m = inverseMatrix;
		eraseX = x;
		eraseY = y;
		eraseTouchPoint[0] = x;
		eraseTouchPoint[1] = y;
		// The touch is mapped into image space and the radius is scaled by the same matrix; with
		// the view zoomed 2x, a 36-pixel brush becomes 18 image pixels.
		m.mapPoints(eraseTouchPoint);
		float erasedRadius = m.mapRadius(eraseRadius);
		if (eraseMask != null) {
			eraseMask.addCircle(eraseTouchPoint[0], eraseTouchPoint[1], erasedRadius);
		}
		if (actionListener != null) {
			// The listener gets the position as a fraction of the view size, e.g. x 540 in a width
			// of 1080 gives 0.5.
			actionListener.onEraseAt((x * 1F) / getWidth(), (y * 1F) / getHeight());
		}
	}

	public final boolean canUndoErase() {
		return eraseMask != null && eraseMask.canUndo();
	}

	public final void undoErase() {
		if (eraseMask != null) {
			eraseMask.undo();
		}
		invalidate();
	}

	/**
	 * Refines the cut-out with the keep/remove hints and shows the result.
	 */
	public final void applyMask() {
		if (eraseState != null) {
			eraseState.refineMask();
		}
		invalidate();
	}

	public void setMode(EraseFragment.Mode mode) {
		this.mode = mode;
		updateSemitransparentBg();
		invalidate();
	}

	private void manualAt(int x, int y) {
		Matrix m = inverseMatrix;
		manualX = x;
		manualY = y;
		manualTouchPoint[0] = x;
		manualTouchPoint[1] = y;
		m.mapPoints(manualTouchPoint);
		float actionRadius = m.mapRadius(manualRadius);
		if (manualMask != null) {
			manualMask.addCircle(manualTouchPoint[0], manualTouchPoint[1], actionRadius);
		}
		if (actionListener != null) {
			actionListener.onManualAt((x * 1F) / getWidth(), (y * 1F) / getHeight());
		}
	}

	public final boolean canUndoManual() {
		return manualMask != null && manualMask.canUndo();
	}

	public final void clearManual() {
		// Unlike the undo methods, clearing does not call invalidate.
		if (manualMask != null) {
			manualMask.clearAll();
		}
	}

	/**
	 * Removes all keep/remove hints and manual strokes.
	 */
	public final void reset() {
		if (eraseMask != null) {
			eraseMask.clearAll();
		}
		clearManual();
	}

	public final void undoManual() {
		if (manualMask != null) {
			manualMask.undo();
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// MOVE mode and an empty view leave pan and zoom gestures to the base view.
		if (getBaseBitmap() == null || mode == EraseFragment.Mode.MOVE) {
			return super.onTouchEvent(ev);
		} else {
			if (mode == EraseFragment.Mode.ERASE_MASK) {
				// Without a layer the event is still consumed, so the base view does not pan.
				if (eraseMask == null) {
					return true;
				}

				// Masking drops the pointer-index bits, so secondary-finger events match no case
				// here and are ignored.
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					// Each stroke starts with a save action tagged with the mode's ordinal, which
					// makes the stroke one undo step; fromOrdinal turns the tag back into a mode.
					eraseMask.addSaveAction(eraseMode.ordinal());
					// The inverse matrix is taken once per stroke, so the view matrix is treated
					// as fixed until the finger lifts.
					updateInverseMatrix();
					eraseAt((int) ev.getX(), (int) ev.getY());
					if (actionListener != null) {
						actionListener.onEraseStart();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touching = false;
					if (actionListener != null) {
						actionListener.onEraseEnd();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					eraseAt((int) ev.getX(), (int) ev.getY());
					break;
				}

			}
			
			if (mode == EraseFragment.Mode.MANUAL_EDIT) {
				if (manualMask == null) {
					return true;
				}

				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					manualMask.addSaveAction(manualMode.ordinal());
					updateInverseMatrix();
					manualAt((int) ev.getX(), (int) ev.getY());
					if (actionListener != null) {
						actionListener.onManualStart();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touching = false;
					if (actionListener != null) {
						actionListener.onManualEnd();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					manualAt((int) ev.getX(), (int) ev.getY());
					break;
				}

			}

			// Refreshes this view and the overlay after every event handled in an edit mode.
			invalidate();
		}
		return true;
	}

	public enum EraseMode {
		/**
		 * Every mode uses SRC, so painting replaces earlier marking instead of blending with it;
		 * UNSELECT paints transparent.
		 */
		KEEP(Color.argb(128, 0, 255, 0), PorterDuff.Mode.SRC), REMOVE(Color.argb(128, 255, 0, 0), PorterDuff.Mode.SRC), UNSELECT(Color.TRANSPARENT, PorterDuff.Mode.SRC);

		public final int maskColor;
		public final PorterDuff.Mode porterDuffMode;

		private EraseMode(int maskColor, PorterDuff.Mode porterDuffMode) {
			this.maskColor = maskColor;
			this.porterDuffMode = porterDuffMode;
		}

		/**
		 * Out-of-range ordinals, negative ones included, become IllegalArgumentException.
		 */
		public static EraseMode fromOrdinal(int ordinal) {
			try {
				return values()[ordinal];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new IllegalArgumentException("Unknown enum value :" + ordinal);
			}
		}

	}

	public enum ManualMode {
		/**
		 * cvMaskColor is opaque white for kept pixels and opaque black for removed ones.
		 */
		KEEP(Color.argb(255, 255, 255, 255)), REMOVE(Color.argb(255, 0, 0, 0));

		public final int cvMaskColor;

		private ManualMode(int maskColor) {
			this.cvMaskColor = maskColor;
		}

		public static ManualMode fromOrdinal(int ordinal) {
			try {
				return values()[ordinal];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new IllegalArgumentException("Unknown enum value :" + ordinal);
			}
		}

	}
}
