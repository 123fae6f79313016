/*
 * Shows one bitmap through a touch-driven transform that the user can drag, pinch-zoom and undo.
 * setBaseBitmap and onLayout build a fit-to-view baseMatrix, from which the zoom limits are
 * derived, and currentMatrix starts as a copy of it; onDraw paints only once baseMatrix exists.
 * Dragging, zooming, centerPhoto and translateCentered change currentMatrix and then pass it
 * through keepInBounds, with zoom limited by clampedScale. Each touch-down pushes a snapshot for
 * undo, and saved state waits in pendingSave until a bitmap is set with saveState true.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * View for displaying and positioning effects.
 */
public class BaseEffectView extends ImageView {
	
	protected Bitmap bitmap;
	
	/**
	 * Fit-to-view matrix; null until both a bitmap and a non-zero view size exist, and onDraw
	 * draws nothing while it is null.
	 */
	protected Matrix baseMatrix;
	/**
	 * Zoom limits come from the fit scale: fitting 1000x500 into a 500x500 view gives orgScale
	 * 0.5, minScale 0.05 and maxScale max(1, 5) = 5.
	 */
	private float orgScale = 1f;
	private float minScale;
	private float maxScale;
	/**
	 * Kept from onRestoreInstanceState until setBaseBitmap is called with saveState true and a
	 * non-null bitmap.
	 */
	private BaseEffectSave pendingSave;
	
	public enum MoveMode {
		NONE,
		DRAG,
		ZOOM
	}
	
	private MoveMode moveMode = MoveMode.NONE;
	
	private PointF dragStart = new PointF();
	private PointF zoomCenter = new PointF();
	private float zoomStartDistance = 1f;
	/**
	 * currentMatrix is what is drawn; startMatrix is its snapshot at the start of a drag or zoom,
	 * so each move is computed from it rather than accumulated.
	 */
	private Matrix currentMatrix = new Matrix();
	private Matrix startMatrix = new Matrix();
	
	/**
	 * Snapshots taken on each touch-down, newest last.
	 */
	private LinkedList<Matrix> undoList = new LinkedList<Matrix>();
	
	private boolean touchEnabled = true;
	private float[] matrixBuffer = new float[9];
	private float[] pointBuffer = new float[4];
	private float[] centerBuffer = new float[2];
	
	private GestureDetector gestureDetector;
	
	public float getDoubleTapScaleFactor() {
                return doubleTapScaleFactor;
        }

        public void setDoubleTapScaleFactor(float doubleTapScaleFactor) {
                this.doubleTapScaleFactor = doubleTapScaleFactor;
        }

        float doubleTapScaleFactor = 1.5f;
	
	public BaseEffectView(Context context) {
		super(context);
		
		// Every constructor installs the double-tap detector that feedGestureDetector feeds.
		gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(this));
	}

	public BaseEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(this));
	}

	public BaseEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		gestureDetector = new GestureDetector(getContext(), new DoubleTapListener(this));
	}

	public void setBaseTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}
	
	public void setSaveState(boolean saveState) {
	    // Do nothing
	}
	
	private Placeholder actionListener;
	
	public void setBaseActionListener(Placeholder listener) {
		this.actionListener = listener;
	}
	
	public final void setBaseBitmap(Bitmap bitmap, boolean recycleOld, boolean saveState) {
		// The old bitmap is recycled only when asked and only when it is a different object, so
		// setting the same bitmap again keeps it usable.
		if(this.bitmap != null && this.bitmap != bitmap && recycleOld) {
			this.bitmap.recycle();
		}
		
		this.bitmap = bitmap;
		
		// Restores only when the saved state had a base matrix; otherwise the fit is recomputed
		// from scratch.
		if(saveState && this.bitmap != null && pendingSave != null && pendingSave.baseMatrixValues != null) {
			orgScale = pendingSave.orgScale;
			minScale = pendingSave.minScale;
			maxScale = pendingSave.maxScale;
			baseMatrix = new Matrix();
			baseMatrix.setValues(pendingSave.baseMatrixValues);
			currentMatrix.setValues(pendingSave.matrixValues);
			undoList = deserializeUndoList(pendingSave.basePositionUndoListStr);
			
			pendingSave = null;
			
			invalidate();
		} else {
			// Clearing baseMatrix makes fitToView recompute; if the view has no size yet, onLayout
			// tries again later.
			baseMatrix = null;
			
			fitToView();
		}
	}
	
	public Bitmap getBaseBitmap() {
		return bitmap;
	}
	
	public Matrix getBaseMatrix() {
		return baseMatrix;
	}
	
	public Matrix getBaseCurrentMatrix() {
		return currentMatrix;
	}
	
	// Fits image centered into the view
	private void fitToView() {
		// Runs only while baseMatrix is null, so later layouts don't reset the user's transform.
		if(baseMatrix == null && bitmap != null) {
			baseMatrix = computeFitMatrix(bitmap);
			currentMatrix.set(baseMatrix);

			if(baseMatrix != null) {
				// Compute min and max scale
				baseMatrix.getValues(matrixBuffer);
				orgScale = matrixBuffer[0];
				minScale = orgScale / 10f;
				maxScale = Math.max((2f * orgScale), 5f);
				
				invalidate();
			}
		}
	}

	protected final Matrix computeFitMatrix(Bitmap bitmap) {
		int wwidth = getWidth();
		int wheight = getHeight();
		
		Matrix matrix = null;
		
		// Must have view size
		if(wwidth != 0 && wheight != 0 && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
			matrix = new Matrix();
			
			RectF bmpRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF wRect = new RectF(0, 0, wwidth, wheight);
			matrix.setRectToRect(bmpRect, wRect, Matrix.ScaleToFit.CENTER);
		}
		
		return matrix;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		fitToView();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap != null && baseMatrix != null) {
			canvas.drawBitmap(bitmap, currentMatrix, null);
		}
	}
	
	public final void centerPhoto(float zoomFactor) {
		PointF toCenter = new PointF(0.0f, 0.0f);
		
		if(getBaseCurrentMatrix() != null && getBaseBitmap() != null) {
			centerBuffer[0] = getBaseBitmap().getWidth() / 2.0f;
			centerBuffer[1] = getBaseBitmap().getHeight() / 2.0f;
			
			getBaseCurrentMatrix().mapPoints(centerBuffer);
			
			//moving to point:
			float x = centerBuffer[0];
			float y = centerBuffer[1];
			
			toCenter = new PointF(0.0f, 0.0f);
			
			float distance = distance(x, y, getWidth() / 2, getHeight() / 2);
			
			if (distance < 0.1f) {
				//already centered
			} else {
				//center only a fraction of the photo
				//but not more than necessary, and not beyond 25% of the view diagonal
				float partialDistance = Math.min(1.0f, getMaxPartialPhotoCenteringTranslateDistance() / distance);
				
				toCenter.x = (getWidth()/2 - x) * partialDistance;
				toCenter.y = (getHeight()/2 - y) * partialDistance;
			}
		}
		
		// The zoom is applied even when no shift is needed.
		applyTransform(toCenter.x, toCenter.y, zoomFactor);
	}
	
	protected float getMaxPartialPhotoCenteringTranslateDistance() {
		return distance(getWidth(), getHeight(), 0, 0) / 4f;
	}
	
	private static float distance(float x1, float y1, float x2, float y2) {
		return (float)Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2));
	}
	
	protected final boolean translateCentered(float zoomFactor, float x, float y) {
		// Moves half of the way from (x, y) toward the view centre: in a 400-wide view, x = 100
		// shifts by (200 - 100) / 2 = 50.
		return applyTransform((getWidth() / 2 - x) / 2f, (getHeight() / 2 - y) / 2f, zoomFactor);
	}

	private boolean applyTransform(float x, float y, float zoomFactor) {
		if(currentMatrix != null) {
			// Translation first, then scaling about the view centre, then the bounds check, so the
			// final position respects the bounds after zooming.
			currentMatrix.postTranslate(x, y);
			clampedScale(currentMatrix, zoomFactor, getWidth()/2, getHeight()/2);

			keepInBounds(currentMatrix);
			
			invalidate();
			
			return true;
		} else {
			return false;
		}
	}
    
	protected static float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	protected static void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
	
	private void clampedScale(Matrix matrix, float value, float px, float py) {
		matrix.getValues(matrixBuffer);
		
		// Current scale of the matrix
		float scale = Math.max(Math.abs(matrixBuffer[Matrix.MSCALE_X]), Math.abs(matrixBuffer[Matrix.MSKEW_X]));
		
		// Example: at scale 4 with maxScale 5, a factor of 2 would give 8, so it is reduced to 5 /
		// 4 = 1.25.
		if((scale*value) < minScale)
			value = minScale / scale;
		else if((scale*value) > maxScale)
			value = maxScale / scale;
		
		matrix.postScale(value, value, px, py);
	}
	
	private void keepInBounds(Matrix matrix) {
		// Setup buffer to map bitmap edges with current bitmap state
		pointBuffer[0] = 0.0f;
		pointBuffer[1] = 0.0f;
		pointBuffer[2] = bitmap.getWidth()-1;
		pointBuffer[3] = bitmap.getHeight()-1;
		matrix.mapPoints(pointBuffer);
		
		// Don't let bitmap edges move past the middle of the view
		if(pointBuffer[0] > getWidth()*2/4) {
			matrix.postTranslate(getWidth()*2/4-pointBuffer[0], 0);
		} else if(pointBuffer[2] < getWidth()/2) {
			matrix.postTranslate(getWidth()/2-pointBuffer[2], 0);
		}
		
		if(pointBuffer[1] > getHeight()*2/4) {
			matrix.postTranslate(0, getHeight()*2/4-pointBuffer[1]);
		} else if(pointBuffer[3] < getHeight()/2) {
			matrix.postTranslate(0, getHeight()/2-pointBuffer[3]);
		}
	}

	public final void undo() {
		if(canUndo()) {
			// Pop matrix from undo stack
			Matrix undo = undoList.removeLast();
			currentMatrix.set(undo);
		
			invalidate();
		}
	}
	
	public final boolean canUndo() {
		return !undoList.isEmpty();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(bitmap == null || !touchEnabled)
			return super.onTouchEvent(event);
		
		// Every event reaches the gesture detector first, so double taps are seen alongside drags.
		feedGestureDetector(event);

		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		// Start dragging
		case MotionEvent.ACTION_DOWN:
			// Keep current matrix for following transforms to work with
			startMatrix.set(currentMatrix);
			
			dragStart.set(event.getX(), event.getY());
			moveMode = MoveMode.DRAG;
			
			// Push current matrix to undo stack
			while(undoList.size() > 50) {
				undoList.removeFirst();
			}
			undoList.add(new Matrix(currentMatrix));
			
			if(actionListener != null)
				actionListener.onEvent();
			
			break;
			
		// Start zooming
		case MotionEvent.ACTION_POINTER_DOWN:
			zoomStartDistance = getFingerSpacing(event);
			// Pinches that start with the fingers 10 pixels apart or less are ignored, so the
			// later ratio never divides by a tiny distance.
			if (zoomStartDistance > 10f) {
				// Keep current matrix for following transforms to work with
				startMatrix.set(currentMatrix);
				
				computeMidPoint(zoomCenter, event);
				moveMode = MoveMode.ZOOM;
			}
			
			break;
			
		// End drag / zoom
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; a remaining finger does not drag until a new
			// touch-down.
			moveMode = MoveMode.NONE;
			
			break;
			
		// Do transforms
		case MotionEvent.ACTION_MOVE:
			if(moveMode == MoveMode.DRAG) {
				currentMatrix.set(startMatrix);
				currentMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
			} else if(moveMode == MoveMode.ZOOM) {
				float zoomSpacing = getFingerSpacing(event);
				if (zoomSpacing > 10f) {
					currentMatrix.set(startMatrix);
					// Example: fingers starting 100 pixels apart and now 150 apart scale the
					// snapshot by 1.5 about the first midpoint.
					float scale = (zoomSpacing / zoomStartDistance);
					clampedScale(currentMatrix, scale, zoomCenter.x, zoomCenter.y);
				}
			}
			
			keepInBounds(currentMatrix);
			
			break;
		}
		
		invalidate();
		
		return true;
	}

        protected final void feedGestureDetector(MotionEvent event) {
                gestureDetector.onTouchEvent(event);
        }
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle save = new Bundle();
		save.putParcelable("baseEffectSuperState", super.onSaveInstanceState());
		
		BaseEffectSave effectSave = new BaseEffectSave();
		effectSave.orgScale = orgScale;
		effectSave.minScale = minScale;
		effectSave.maxScale = maxScale;
		
		// Matrices are saved only once a fit exists; setBaseBitmap restores only when
		// baseMatrixValues is present.
		if(baseMatrix != null) {
			effectSave.baseMatrixValues = new float[9];
			baseMatrix.getValues(effectSave.baseMatrixValues);

			effectSave.matrixValues = new float[9];
			currentMatrix.getValues(effectSave.matrixValues);
		}
		
		effectSave.basePositionUndoListStr = serializeUndoList();
		
		save.putSerializable("baseEffectState", effectSave);
		
		return save;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle bundle = (Bundle) state;
		pendingSave = (BaseEffectSave) bundle.getSerializable("baseEffectState");
		super.onRestoreInstanceState(bundle.getParcelable("baseEffectSuperState"));
		
		// Actual restoring of state will be done when bitmap is set
		this.setBaseBitmap(bitmap, false, true);
	}
	
	public static class BaseEffectSave implements Serializable {
		private static final long serialVersionUID = 1L;
		
		float orgScale;
		float minScale;
		float maxScale;
		float[] baseMatrixValues;
		float[] matrixValues;
		String basePositionUndoListStr;
	}
	
	private String serializeUndoList() {
		// Format: matrices separated by ';', each written as nine comma-separated floats; an empty
		// list gives an empty string.
		StringBuilder result = new StringBuilder();
		
		for(Matrix m : undoList) {
			result.append(serializeMatrix(m)).append(";");
		}
		
		if(result.length() > 0)
			result.deleteCharAt(result.length()-1);
		
		return result.toString();
	}
	
	private static String serializeMatrix(Matrix matrix) {
		if(matrix != null) {
			float[] values = new float[9];
			matrix.getValues(values);
			
			StringBuilder result = new StringBuilder();
			for(int i = 0; i < 9; i++) {
				result.append(values[i]).append(",");
			}
			
			if(result.length() > 0)
				result.deleteCharAt(result.length()-1);
			
			return result.toString();
		} else {
			return null;
		}
	}
	
	private LinkedList<Matrix> deserializeUndoList(String undoListStr) {
		LinkedList<Matrix> undoList = new LinkedList<Matrix>();
		
		String[] matrixStrings = undoListStr.split(";");
		
		// An empty string splits into one empty element, which would fail to parse, so it yields
		// an empty list instead.
		if(undoListStr.length() > 0) {
			for(int i = 0; i < matrixStrings.length; i++) {
				undoList.add(parseMatrix(matrixStrings[i]));
			}
		}
		
		return undoList;
	}
	
	private static Matrix parseMatrix(String matrixStr) {
		if(matrixStr != null) {
			String[] floatStrings = matrixStr.split(",");
			
			float[] values = new float[floatStrings.length];
			for(int i = 0; i < floatStrings.length; i++) {
				values[i] = Float.parseFloat(floatStrings[i]);
			}
			
			Matrix result = new Matrix();
			result.setValues(values);
			
			return result;
		} else {
			return null;
		}
	}
}
