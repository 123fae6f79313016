/*
 * Lets the user lay several tattoo bitmaps over the photo drawn by the base view, then move,
 * pinch-scale, rotate, resize, flip, recolour and erase the active one, and flatten everything
 * into one bitmap. Each tattoo is a TattooEditor in an ordered list, and the active one's bitmap
 * and transform are mirrored in imageBitmap and imageMatrix, which the gestures and the size and
 * flip setters edit. Touch input is split by mode: MOVE edits the matrix, while ERASE adds circles
 * to the editor's path, which onDraw and renderTattoos cut out of the tattoo with a DIFFERENCE
 * clip. View points are mapped into base-image coordinates through baseInverseMatrix, which
 * computeInverseBase refreshes on each touch-down.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EffectView extends BaseEffectView {

	/**
	 * Reference scale, taken from the fit matrix's x scale or from saved state; applyScale derives
	 * minScale and maxScale from it.
	 */
	private float scale = 1;
	/**
	 * Lower zoom limit as a fraction of scale: with a scale of 0.8, minScale is 0.02.
	 */
	private float minScaleMult = 0.025f;
	private float maxScale;
	private float minScale;
	
	/**
	 * Copy of imageMatrix taken at touch-down or when the second finger goes down; each move
	 * restarts from it, so drag and pinch are absolute rather than accumulated.
	 */
	private Matrix savedMatrix = new Matrix();
	private Matrix invertMatrix = new Matrix();
	private Matrix eraseMatrix = new Matrix();
	/**
	 * Maps view points into base-image coordinates; set by computeInverseBase and zoomToCenter,
	 * and read by eraseAt, clampedScale and the drag step.
	 */
	private Matrix baseInverseMatrix = new Matrix();
	
	private BaseEffectView.MoveMode moveMode = BaseEffectView.MoveMode.NONE;
	private PointF downPoint = new PointF();
	private PointF zoomCenter = new PointF();
	/**
	 * Finger distance when the pinch began; the pinch factor is the current spacing divided by it.
	 */
	private float zoomStartSpacing = 1.0f;
	private PointF zoomStartMidpoint = new PointF();
	/**
	 * Vector from finger 0 to finger 1 at pinch start; the rotation angle is measured against it.
	 */
	private PointF zoomStartVector = new PointF();
	private PointF previousVector = new PointF();
	private PointF currentVector = new PointF();
	private PointF previousFinger0 = new PointF();
	private PointF previousFinger1 = new PointF();
	private PointF finger0 = new PointF();
	private PointF finger1 = new PointF();
	/**
	 * Scratch arrays shared by several methods; each caller fills one before reading it, so its
	 * contents are valid only right after that.
	 */
	private float[] matrixValues = new float[9];
	private float[] touchPoint = new float[2];
	private float[] inverseValues = new float[9];
	private float[] imagePoint = new float[2];
	private float[] rotationCenter = new float[2];
	private float[] sizePoint = new float[2];
	private float[] flipPoint = new float[2];
	private Paint bitmapPaint = new Paint();
	private Paint borderPaint = new Paint();
	private Path borderPath = new Path();
	private Path boundsPath = new Path();
	private ColorMatrix tintMatrix = new ColorMatrix();
	private ColorMatrix adjustMatrix = new ColorMatrix();

	/**
	 * Current tool, switched by setMode and copied onto each editor that becomes active.
	 */
	private Mode mode = Mode.MOVE;
	private Path tattooPath = new Path();

	private Bitmap imageBitmap;
	private Matrix imageMatrix;
	private float touchX;
	private float touchY;
	/**
	 * Eraser radius in view pixels; onLayout resets it to one eighth of the view width, e.g. 135
	 * for a 1080-pixel view.
	 */
	private float eraserRadius = 75;
	private Paint eraserPaint = new Paint();
	/**
	 * Ordered TattooEditor list; later entries are drawn on top of earlier ones.
	 */
	private LinkedList tattoos = new LinkedList();
	private boolean tattooTouchEnabled = true;
	/**
	 * Set on touch-down and cleared on up; in ERASE mode it shows the eraser circle while a finger
	 * is down.
	 */
	private boolean erasing = false;
	private GestureAdapter actionListener;
	/**
	 * Index of the tattoo whose matrix imageMatrix mirrors; getCurrentTattoo bounds-checks it
	 * before use.
	 */
	private int activeTattooIndex;
	/**
	 * Index read back from saved state, or -1; handed out once by
	 * getAndClearRestoredActiveTattooIndex.
	 */
	private int restoredActiveIndex = -1;

	public EffectView(Context context) {
		super(context);
		initPaints();
	}

	public EffectView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaints();
	}

	public EffectView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		initPaints();
	}

	@SuppressLint("NewApi")
	private void initPaints() {
		// Layer type 1 is the software layer, so the path clips below are drawn by the software
		// renderer.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(1, null);
		}
		this.borderPaint.setColor(Color.parseColor("#282828"));
		this.borderPaint.setStyle(Paint.Style.STROKE);
		// Dashed outline for the active tattoo: 10 dp dashes with 10 dp gaps and a 1.5 dp stroke,
		// converted to pixels for the screen density.
		float strokeDashesSizeDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
		this.borderPaint.setPathEffect(new DashPathEffect(new float[]{strokeDashesSizeDp, strokeDashesSizeDp}, 0.0f));
		this.borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
	}

	public void setActionListener(GestureAdapter actionListener) {
		this.actionListener = actionListener;
	}

	public void setTouchEnabled(boolean enabled) {
		this.tattooTouchEnabled = enabled;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.imageBitmap = bitmap;
		this.imageMatrix = null;
		updateImageMatrix();
	}

	@Override
	public void setImageResource(int resourceId) {
		setImageBitmap(BitmapFactory.decodeResource(getResources(), resourceId));
	}

	public final void addTattoo(TattooEditor tattooEditor, boolean keepMatrix) {
		addTattoo(tattooEditor, this.tattoos.size(), keepMatrix);
	}

	/**
	 * Inserts the editor at addAtIndex and makes it active. The transform is read before
	 * setImageBitmap because that call refits imageMatrix; with keepMatrix and an existing
	 * transform, that transform becomes imageMatrix again, and an editor with no transform is
	 * given the new fit matrix.
	 */
	public final void addTattoo(TattooEditor tattooEditor, int addAtIndex, boolean keepMatrix) {
		this.tattoos.add(addAtIndex, tattooEditor);
		tattooEditor.setMode(this.mode);
		Matrix matrix = tattooEditor.getTransform();
		setImageBitmap(tattooEditor.getBitmap());
		if (matrix != null && keepMatrix) {
			tattooEditor.setTransform(matrix);
			this.imageMatrix = matrix;
		}
		if (tattooEditor.getTransform() == null) {
			tattooEditor.setTransform(this.imageMatrix);
		}
		this.activeTattooIndex = addAtIndex;
		invalidate();
		Log.i("test", "addTattoo, activeTattooIndex=" + this.activeTattooIndex + ", size=" + this.tattoos.size());
	}

	public final TattooEditor removeActiveTattoo() {
		return removeTattoo(this.activeTattooIndex);
	}

	/**
	 * Afterwards the last tattoo becomes active, not the neighbour of the removed one: removing
	 * index 1 of three leaves index 1, formerly index 2, active.
	 */
	public final TattooEditor removeTattoo(int index) {
		TattooEditor removedEditor = (TattooEditor) this.tattoos.remove(index);
		setActiveTattooIndex(getTattoosCount() - 1);
		return removedEditor;
	}

	/**
	 * Reads the editor's transform before setImageBitmap refits imageMatrix, then puts it back on
	 * both the editor and imageMatrix, so switching tattoos keeps each one's placement.
	 * LinkedList.get throws for an index outside the list.
	 */
	public void setActiveTattooIndex(int index) {
		this.activeTattooIndex = index;
		TattooEditor tattooEditor = (TattooEditor) this.tattoos.get(index);
		tattooEditor.setMode(this.mode);
		Matrix matrix = tattooEditor.getTransform();
		setImageBitmap(tattooEditor.getBitmap());
		tattooEditor.setTransform(matrix);
		this.imageMatrix = matrix;
		invalidate();
	}

	public int getActiveTattooIndex() {
		return this.activeTattooIndex;
	}

	/**
	 * Returns the restored index once and resets it to -1; an index not below the list size is
	 * dropped, e.g. a restored 3 with two tattoos yields -1.
	 */
	public int getAndClearRestoredActiveTattooIndex() {
		if (this.tattoos == null || this.restoredActiveIndex >= this.tattoos.size()) {
			this.restoredActiveIndex = -1;
		}
		int i = this.restoredActiveIndex;
		this.restoredActiveIndex = -1;
		return i;
	}

	public int getTattoosCount() {
		return this.tattoos.size();
	}

	public TattooEditor getCurrentTattoo() {
		TattooEditor tattooEditor = null;
		if (this.activeTattooIndex >= 0 && this.activeTattooIndex < this.tattoos.size()) {
			tattooEditor = (TattooEditor) this.tattoos.get(this.activeTattooIndex);
		}
		return tattooEditor;
	}

	/**
	 * Uses the caller's list as given; activeTattooIndex is not adjusted, and only a different
	 * list triggers a redraw.
	 */
	public void setTattoos(LinkedList linkedList) {
		if (this.tattoos != linkedList) {
			this.tattoos = linkedList;
			invalidate();
		}
	}

	public LinkedList getTattoos() {
		return this.tattoos;
	}

	public void setTattooTransparency(float transparency) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null) {
			currentTattoo.setOpacity(transparency);
			invalidate();
		}
	}

	/**
	 * Flattens the photo and all tattoos at the photo's own pixel size, passing baseMatrix as the
	 * reference so tattoo placements map back to photo pixels.
	 */
	public Bitmap getFinalBitmap() {
		Bitmap originalBitmap = this.bitmap;
		Matrix baseCurrentMatrix = this.baseMatrix;
		LinkedList tattooList = this.tattoos;
		Bitmap createBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		renderTattoos(originalBitmap, createBitmap, baseCurrentMatrix, tattooList);
		return createBitmap;
	}

	/**
	 * Draws originalBitmap unscaled into resultBitmap, then each tattoo with both a bitmap and a
	 * transform, in list order. A tattoo is placed by its transform followed by the inverse of
	 * baseCurrentMatrix, which takes view coordinates back to photo pixels.
	 */
	public static void renderTattoos(Bitmap originalBitmap, Bitmap resultBitmap, Matrix baseCurrentMatrix,
			List tattooEditorList) {
		Paint paint = new Paint();
		Matrix erasePathMatrix = new Matrix();
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(originalBitmap, new Matrix(), null);
		for (TattooEditor tattooEditor : (List<TattooEditor>) tattooEditorList) {
			Bitmap tattooBitmap = tattooEditor.getBitmap();
			Matrix transform = tattooEditor.getTransform();
			if (!(tattooBitmap == null || transform == null)) {
				canvas.save();
				Matrix transformMatrix = new Matrix();
				baseCurrentMatrix.invert(transformMatrix);
				transformMatrix.preConcat(transform);
				Path drawPath = new Path(tattooEditor.currentPath());
				// As in drawTattoo, an ERASE-mode path is treated as already carrying the tattoo
				// transform, so it is first mapped back through the inverse; a MOVE-mode path gets
				// the shared mapping directly.
				if (tattooEditor.getMode() == Mode.ERASE) {
					transform.invert(erasePathMatrix);
					drawPath.transform(erasePathMatrix);
				}
				drawPath.transform(transformMatrix);
				// Cutting the path out of the clip keeps the tattoo from being drawn where the
				// erased region covers it.
				canvas.clipPath(drawPath, Region.Op.DIFFERENCE);
				// Opacity becomes paint alpha clamped to 0..255, e.g. 0.4 gives 102.
				paint.setAlpha((int) Math.max(0.0f, Math.min(255.0f, 255.0f * tattooEditor.getOpacity())));
				ColorMatrix tintMatrix = new ColorMatrix();
				// Entries 0, 6 and 12 scale red, green and blue by the multiply colour over 255 (a
				// channel of 128 gives about 0.5), and entries 4, 9 and 14 add the add colour's
				// channels as offsets in 0..255.
				float[] dt = tintMatrix.getArray();
				dt[0] = ((float) Color.red(tattooEditor.getMulColor())) / 255.0f;
				dt[6] = ((float) Color.green(tattooEditor.getMulColor())) / 255.0f;
				dt[12] = ((float) Color.blue(tattooEditor.getMulColor())) / 255.0f;
				dt[4] = (float) Color.red(tattooEditor.getAddColor());
				dt[9] = (float) Color.green(tattooEditor.getAddColor());
				dt[14] = (float) Color.blue(tattooEditor.getAddColor());
				float contrast = tattooEditor.getContrast();
				float brightness = tattooEditor.getBrightness();
				ColorMatrix adjustMatrix = new ColorMatrix();
				// Contrast scales the three colour channels and brightness is added to each as an
				// offset; alpha is left as in the identity matrix.
				float[] dt2 = adjustMatrix.getArray();
				dt2[0] = contrast;
				dt2[6] = contrast;
				dt2[12] = contrast;
				dt2[4] = brightness;
				dt2[9] = brightness;
				dt2[14] = brightness;
				// postConcat applies contrast and brightness first and the tint second: a channel
				// value v becomes (v*contrast + brightness)*mul/255 + add.
				adjustMatrix.postConcat(tintMatrix);
				paint.setColorFilter(new ColorMatrixColorFilter(adjustMatrix));
				canvas.drawBitmap(tattooBitmap, transformMatrix, paint);
				canvas.restore();
			}
		}
		// Detaches the canvas from resultBitmap; a NullPointerException from this call is ignored.
		try {
			canvas.setBitmap(null);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Inverts into one shared matrix, so the returned object is overwritten by the next call.
	 */
	protected Matrix getInvertMatrix() {
		this.imageMatrix.invert(this.invertMatrix);
		return this.invertMatrix;
	}

	/**
	 * Switches the tool for the current tattoo and for any tattoo made active later through
	 * addTattoo or setActiveTattooIndex.
	 */
	public void setMode(Mode newMode) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null) {
			currentTattoo.setMode(newMode);
		}
		this.mode = newMode;
	}

	public String getTattooUndoLabel() {
		TattooEditor currentTattoo = getCurrentTattoo();
		return currentTattoo != null ? currentTattoo.getLastCommandLabel(getContext()) : "";
	}

	/**
	 * Copies the snapshot's matrix values into imageMatrix while the tattoo is in MOVE mode, then
	 * gives it back its previous mode.
	 */
	public final void applySnapshot(PositionOption positionOption) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null) {
			Mode previousMode = currentTattoo.getMode();
			currentTattoo.setMode(Mode.MOVE);
			this.imageMatrix.set(positionOption.getMatrix());
			currentTattoo.setMode(previousMode);
			invalidate();
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable savedState) {
		if (savedState instanceof Bundle) {
			Bundle bundle = (Bundle) savedState;
			if (bundle.containsKey("org_scale_save")) {
				applyScale(bundle.getFloat("org_scale_save"));
			}
			this.restoredActiveIndex = bundle.getInt("activeTattooIndex");
			super.onRestoreInstanceState(((Bundle) savedState).getParcelable("EffectView_save"));
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("EffectView_save", super.onSaveInstanceState());
		if (this.imageMatrix != null) {
			this.imageMatrix.getValues(this.matrixValues);
			bundle.putFloatArray("matrix_save", this.matrixValues);
			bundle.putFloat("org_scale_save", this.scale);
		}
		Iterator it = this.tattoos.iterator();
		while (it.hasNext()) {
			((TattooEditor) it.next()).saveState();
		}
		bundle.putInt("activeTattooIndex", this.activeTattooIndex);
		return bundle;
	}

	/**
	 * minScale is minScaleMult times the reference scale, and maxScale is twice it but at least 5:
	 * a scale of 0.5 gives 0.0125 and 5, while a scale of 4 gives 0.1 and 8.
	 */
	private void applyScale(float defaultScale) {
		this.scale = defaultScale;
		this.minScale = this.minScaleMult * this.scale;
		this.maxScale = Math.max(2.0f * this.scale, 5.0f);
	}

	public void setMinScaleMult(float minScaleMult) {
		this.minScaleMult = minScaleMult;
		applyScale(this.scale);
	}

	/**
	 * Builds the fit matrix only when a bitmap is present and imageMatrix is null, so repeated
	 * layout passes leave a placed tattoo alone.
	 */
	private void updateImageMatrix() {
		if (this.imageBitmap != null && this.imageMatrix == null) {
			this.imageMatrix = computeFitMatrix(this.imageBitmap);
			if (this.imageMatrix != null) {
				this.imageMatrix.getValues(this.matrixValues);
				// The fit matrix's x scale becomes the reference for the zoom limits.
				applyScale(this.matrixValues[0]);
				if (this.baseMatrix != null) {
				// The correction maps through the inverse of the current base matrix and then
				// through baseMatrix, and is appended to the fit matrix; the result is then scaled
				// by 0.85 about the view centre, within the zoom limits.
				Matrix matrix = new Matrix();
				getBaseCurrentMatrix().invert(matrix);
				matrix.postConcat(this.baseMatrix);
				this.imageMatrix.postConcat(matrix);
				clampedScale(this.imageMatrix, 0.85f, getWidth() / 2, getHeight() / 2);
				}
				invalidate();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateImageMatrix();
		this.eraserRadius = getWidth() / 8.0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.bitmap != null && this.baseMatrix != null) {
			boolean touchEnabled = this.tattooTouchEnabled;
			this.baseMatrix.invert(this.eraseMatrix);
			this.eraseMatrix.postConcat(getBaseCurrentMatrix());
			canvas.save();
			// Clip to the photo's rectangle as shown on screen, so the tattoos drawn under this
			// clip do not spill past it.
			this.boundsPath.reset();
			this.boundsPath.addRect(0.0f, 0.0f, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight(),
					Path.Direction.CW);
			this.boundsPath.transform(getBaseCurrentMatrix());
			canvas.clipPath(this.boundsPath, Region.Op.INTERSECT);
			canvas.concat(this.eraseMatrix);
			for (int i = 0; i < this.tattoos.size(); i++) {
				// Inactive tattoos, or every tattoo when touch is off, are drawn clipped to the
				// photo.
				if (i != this.activeTattooIndex || !touchEnabled) {
					drawTattoo(canvas, (TattooEditor) this.tattoos.get(i), false);
				} else {
					// The active tattoo is drawn without the photo clip, so it and its dashed
					// border stay visible outside the photo; the clip and eraseMatrix are then set
					// again for later tattoos, leaving one open save for the final restore.
					canvas.restore();
					canvas.save();
					canvas.concat(this.eraseMatrix);
					drawTattoo(canvas, (TattooEditor) this.tattoos.get(i), this.tattooTouchEnabled);
					canvas.restore();
					canvas.save();
					canvas.clipPath(this.boundsPath, Region.Op.INTERSECT);
					canvas.concat(this.eraseMatrix);
				}
			}
			canvas.restore();
			// Eraser cursor in view coordinates, drawn after the restore so eraseMatrix does not
			// apply: a filled disc, then a 3-pixel outline in a second colour.
			if (this.mode == Mode.ERASE && this.tattooTouchEnabled && this.erasing) {
				this.eraserPaint.setStyle(Paint.Style.FILL);
				this.eraserPaint.setColor(-1);
				canvas.drawCircle(this.touchX, this.touchY, this.eraserRadius, this.eraserPaint);
				this.eraserPaint.setStyle(Paint.Style.STROKE);
				this.eraserPaint.setStrokeWidth(3.0f);
				this.eraserPaint.setColor(-16777216);
				canvas.drawCircle(this.touchX, this.touchY, this.eraserRadius, this.eraserPaint);
			}
		}
	}

	/**
	 * Skips a tattoo with no bitmap, a recycled bitmap or no transform. The editor's path is
	 * mapped through the transform only in MOVE mode and is then cut out of the clip before the
	 * bitmap is drawn.
	 */
	private void drawTattoo(Canvas canvas, TattooEditor tattooEditor, boolean isTouchEnabled) {
		Bitmap bitmap = tattooEditor.getBitmap();
		Matrix transform = tattooEditor.getTransform();
		if (!(bitmap == null || bitmap.isRecycled() || transform == null)) {
			canvas.save();
			this.tattooPath.set(tattooEditor.currentPath());
			if (tattooEditor.getMode() == Mode.MOVE) {
				this.tattooPath.transform(transform);
			}
			this.bitmapPaint.setAlpha((int) Math.max(0.0f, Math.min(255.0f, 255.0f * tattooEditor.getOpacity())));
			canvas.clipPath(this.tattooPath, Region.Op.DIFFERENCE);
			// Same colour pipeline as renderTattoos but on reused matrices, so entries 18 and 19
			// are reset each time to let alpha pass unchanged.
			float[] dt = this.tintMatrix.getArray();
			dt[0] = ((float) Color.red(tattooEditor.getMulColor())) / 255.0f;
			dt[6] = ((float) Color.green(tattooEditor.getMulColor())) / 255.0f;
			dt[12] = ((float) Color.blue(tattooEditor.getMulColor())) / 255.0f;
			dt[18] = 1.0f;
			dt[4] = (float) Color.red(tattooEditor.getAddColor());
			dt[9] = (float) Color.green(tattooEditor.getAddColor());
			dt[14] = (float) Color.blue(tattooEditor.getAddColor());
			dt[19] = 0.0f;
			float contrast = tattooEditor.getContrast();
			float brightness = tattooEditor.getBrightness();
			float[] dt2 = this.adjustMatrix.getArray();
			dt2[0] = contrast;
			dt2[6] = contrast;
			dt2[12] = contrast;
			dt2[18] = 1.0f;
			dt2[4] = brightness;
			dt2[9] = brightness;
			dt2[14] = brightness;
			dt2[19] = 0.0f;
			// adjustMatrix now holds the product; only the entries written above are non-zero,
			// which is why rewriting them on the next call resets it fully.
			this.adjustMatrix.postConcat(this.tintMatrix);
			this.bitmapPaint.setColorFilter(new ColorMatrixColorFilter(this.adjustMatrix));
			canvas.drawBitmap(bitmap, transform, this.bitmapPaint);
			// Clearing the filter keeps it from carrying over to later draws with bitmapPaint.
			this.bitmapPaint.setColorFilter(null);
			canvas.restore();
			// Border padded by 2.5% of the bitmap size on each side and drawn through the
			// transform, so it turns and scales with the tattoo: a 400x200 bitmap gives a
			// rectangle from (-10,-5) to (410,205).
			if (isTouchEnabled) {
				float boundsHeight = 0.025f * ((float) bitmap.getHeight());
				float boundsWidth = 0.025f * ((float) bitmap.getWidth());
				this.borderPath.reset();
				this.borderPath.addRect(-boundsWidth, -boundsHeight, ((float) bitmap.getWidth()) + boundsWidth,
						boundsHeight + ((float) bitmap.getHeight()), Path.Direction.CW);
				canvas.save();
				canvas.concat(transform);
				canvas.drawPath(this.borderPath, this.borderPaint);
				canvas.restore();
			}
		}
	}

	/**
	 * Maps the touch into base-image coordinates with baseInverseMatrix, refreshed at touch-down,
	 * and adds a circle of the mapped eraser radius to the tattoo's path. The raw view point is
	 * kept for the cursor, and the listener receives it as fractions of the view size, e.g. x 270
	 * in a 1080-wide view gives 0.25.
	 */
	private void eraseAt(int x, int y) {
		this.touchPoint[0] = (float) x;
		this.touchPoint[1] = (float) y;
		this.baseInverseMatrix.mapPoints(this.touchPoint);
		this.touchX = (float) x;
		this.touchY = (float) y;
		getCurrentTattoo().addCirclePath(this.touchPoint[0], this.touchPoint[1],
				this.baseInverseMatrix.mapRadius(this.eraserRadius));
		invalidate();
		if (this.actionListener != null) {
			this.actionListener.onMove(((float) x) * 1.0f / ((float) getWidth()),
					((float) y) * 1.0f / ((float) getHeight()));
		}
	}

	/**
	 * Limits the factor so the matrix scale, taken as the larger absolute value of entries 0 and
	 * 1, stays between minScale and maxScale: at 2 with maxScale 5, a factor of 3 becomes 2.5. The
	 * pivot is mapped into base-image coordinates before scaling.
	 */
	private void clampedScale(Matrix targetMatrix, float scale, float cx, float cy) {
		targetMatrix.getValues(this.matrixValues);
		float max = Math.max(Math.abs(this.matrixValues[0]), Math.abs(this.matrixValues[1]));
		if (max * scale < this.minScale) {
			scale = this.minScale / max;
		} else if (max * scale > this.maxScale) {
			scale = this.maxScale / max;
		}
		this.imagePoint[0] = cx;
		this.imagePoint[1] = cy;
		this.baseInverseMatrix.mapPoints(this.imagePoint);
		targetMatrix.postScale(scale, scale, this.imagePoint[0], this.imagePoint[1]);
	}

	public void setTattooWidth(float width) {
		setTattooSize(Float.valueOf(width), null);
	}

	public void setTattooHeight(float height) {
		setTattooSize(null, Float.valueOf(height));
	}

	/**
	 * Scales along the view axes about the tattoo centre as mapped by imageMatrix, by the ratio of
	 * the requested size to the editor's recorded size: 300 requested over 200 recorded gives 1.5
	 * on that axis only. A null argument leaves its axis at 1, and the recorded size is updated
	 * afterwards, so the next ratio starts from it.
	 */
	private void setTattooSize(Float width, Float height) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (!(currentTattoo == null || this.imageBitmap == null)) {
			Mode previousMode = currentTattoo.getMode();
			currentTattoo.setMode(Mode.MOVE);
			this.sizePoint[0] = ((float) this.imageBitmap.getWidth()) / 2.0f;
			this.sizePoint[1] = ((float) this.imageBitmap.getHeight()) / 2.0f;
			this.imageMatrix.mapPoints(this.sizePoint);
			float widthScale = 1.0f;
			float heightScale = 1.0f;
			if (width != null) {
				widthScale = width.floatValue() / currentTattoo.getWidth();
			}
			if (height != null) {
				heightScale = height.floatValue() / currentTattoo.getHeight();
			}
			this.imageMatrix.postScale(widthScale, heightScale, this.sizePoint[0], this.sizePoint[1]);
			if (width != null) {
				currentTattoo.setWidth(width.floatValue());
			}
			if (height != null) {
				currentTattoo.setHeight(height.floatValue());
			}
			currentTattoo.setMode(previousMode);
			invalidate();
		}
	}

	public final boolean flipVertical() {
		return flip(false, true);
	}

	public final boolean flipHorizontal() {
		return flip(true, false);
	}

	/**
	 * Mirrors the tattoo about its current centre with a post-scale of -1 on the chosen axis;
	 * returns false when there is no tattoo or no bitmap.
	 */
	private boolean flip(boolean horizontal, boolean vertical) {
		int scaleY = 1;
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo == null || this.imageBitmap == null) {
			return false;
		}
		Mode previousMode = currentTattoo.getMode();
		currentTattoo.setMode(Mode.MOVE);
		this.flipPoint[0] = ((float) this.imageBitmap.getWidth()) / 2.0f;
		this.flipPoint[1] = ((float) this.imageBitmap.getHeight()) / 2.0f;
		this.imageMatrix.mapPoints(this.flipPoint);
		Matrix matrix = this.imageMatrix;
		float f = this.flipPoint[0];
		float f2 = this.flipPoint[1];
		int i = horizontal ? -1 : 1;
		if (vertical) {
			scaleY = -1;
		}
		matrix.postScale((float) i, (float) scaleY, f, f2);
		currentTattoo.setMode(previousMode);
		invalidate();
		return true;
	}

	/**
	 * Moves through the editor rather than through imageMatrix, and does nothing without a current
	 * tattoo and bitmap.
	 */
	public final void moveTattoo(int dx, int dy) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null && this.imageBitmap != null) {
			currentTattoo.moveBy(dx, dy);
			invalidate();
		}
	}

	/**
	 * Like the setters below, changes only the current tattoo and is ignored when no tattoo or
	 * bitmap is set.
	 */
	public void setTattooBlur(float blur) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null && this.imageBitmap != null) {
			currentTattoo.setBlur(blur);
			invalidate();
		}
	}

	public void setTattooColors(int mulColor, int addColor) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null && this.imageBitmap != null) {
			currentTattoo.setColors(mulColor, addColor);
			invalidate();
		}
	}

	public void setTattooContrast(float contrast) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null && this.imageBitmap != null) {
			currentTattoo.setContrast(contrast);
			invalidate();
		}
	}

	public void setTattooBrightness(float brightness) {
		TattooEditor currentTattoo = getCurrentTattoo();
		if (currentTattoo != null && this.imageBitmap != null) {
			currentTattoo.setBrightness(brightness);
			invalidate();
		}
	}

	/**
	 * Uses the view centre unless a tattoo is placed; then the tattoo bitmap's centre is mapped
	 * through imageMatrix and through the inverse of baseInverseMatrix into view coordinates, and
	 * that point goes to translateCentered with the scale.
	 */
	public final void zoomToCenter(float scale) {
		PointF center = new PointF((float) (getWidth() / 2), (float) (getHeight() / 2));
		if (!(this.imageMatrix == null || this.imageBitmap == null)) {
			this.imagePoint[0] = ((float) this.imageBitmap.getWidth()) / 2.0f;
			this.imagePoint[1] = ((float) this.imageBitmap.getHeight()) / 2.0f;
			computeInverseBase();
			// Inverts baseInverseMatrix in place, so it no longer holds the view-to-base mapping
			// until computeInverseBase runs again, as on the next touch-down.
			this.baseInverseMatrix.invert(this.baseInverseMatrix);
			this.baseInverseMatrix.preConcat(this.imageMatrix);
			this.baseInverseMatrix.mapPoints(this.imagePoint);
			center.set(this.imagePoint[0], this.imagePoint[1]);
		}
		translateCentered(scale, center.x, center.y);
	}

	/**
	 * baseInverseMatrix becomes the inverse of the current base matrix followed by baseMatrix;
	 * without a baseMatrix it keeps its previous value.
	 */
	private void computeInverseBase() {
		if (this.baseMatrix != null) {
			getBaseCurrentMatrix().invert(this.baseInverseMatrix);
			this.baseInverseMatrix.postConcat(this.baseMatrix);
		}
	}

	/**
	 * Records both fingers and the vector from finger 0 to finger 1, so the event must carry at
	 * least two pointers.
	 */
	private void updateTouchPoints(MotionEvent motionEvent) {
		this.finger0.set(motionEvent.getX(0), motionEvent.getY(0));
		this.finger1.set(motionEvent.getX(1), motionEvent.getY(1));
		this.currentVector.set(motionEvent.getX(1) - motionEvent.getX(0), motionEvent.getY(1) - motionEvent.getY(0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (this.imageBitmap == null || !this.tattooTouchEnabled) {
			return super.onTouchEvent(motionEvent);
		}
		if (this.mode == Mode.MOVE) {
			// Masking with 255 (ACTION_MASK) leaves the action code: ACTION_DOWN 0, UP 1, MOVE 2,
			// POINTER_DOWN 5 and POINTER_UP 6.
			switch (motionEvent.getAction() & 255) {
			case 0:
				// Starts a drag from a copy of the matrix and refreshes baseInverseMatrix for the
				// delta scaling on move.
				this.erasing = true;
				this.savedMatrix.set(this.imageMatrix);
				this.downPoint.set(motionEvent.getX(), motionEvent.getY());
				computeInverseBase();
				this.moveMode = BaseEffectView.MoveMode.DRAG;
				if (this.actionListener != null) {
					this.actionListener.onTouchStart();
					break;
				}
				break;
			case 1:
				this.erasing = false;
				this.moveMode = BaseEffectView.MoveMode.NONE;
				if (this.actionListener != null) {
				}
				break;
			case 2:
				if (this.moveMode == BaseEffectView.MoveMode.DRAG) {
					// Restarts from the saved matrix and translates by the total finger delta
					// scaled by the x and y scale entries of baseInverseMatrix, e.g. 100 px at a
					// scale of 0.5 moves 50 base units.
					this.imageMatrix.set(this.savedMatrix);
					Matrix matrix = this.imageMatrix;
					float x = motionEvent.getX();
					float y = motionEvent.getY();
					this.baseInverseMatrix.getValues(this.inverseValues);
					matrix.postTranslate(this.inverseValues[0] * (x - this.downPoint.x),
							this.inverseValues[4] * (y - this.downPoint.y));
				} else if (this.moveMode == BaseEffectView.MoveMode.ZOOM) {
					float spacing = getFingerSpacing(motionEvent);
					// The scale step is skipped at 10 px of spacing or less; otherwise the factor
					// is the ratio to the start spacing, e.g. 200 px grown to 300 px gives 1.5,
					// applied to the saved matrix.
					if (spacing > 10.0f) {
						this.imageMatrix.set(this.savedMatrix);
						clampedScale(this.imageMatrix, spacing / this.zoomStartSpacing, this.zoomCenter.x,
								this.zoomCenter.y);
					}
					Matrix matrix2 = this.imageMatrix;
					// The rotation pivot is the tattoo centre mapped through the matrix after
					// scaling.
					this.rotationCenter[0] = (float) (this.imageBitmap.getWidth() / 2);
					this.rotationCenter[1] = (float) (this.imageBitmap.getHeight() / 2);
					matrix2.mapPoints(this.rotationCenter);
					// The previous finger and vector values are copied before updateTouchPoints
					// overwrites them; fingers turned 20 degrees since pinch start turn the tattoo
					// 30 degrees.
					if (motionEvent.getActionIndex() < 2) {
						this.previousFinger0.set(this.finger0);
						this.previousFinger1.set(this.finger1);
						this.previousVector.set(this.currentVector);
						updateTouchPoints(motionEvent);
						// Rotate around the tattoo center by 1.5x the angle turned since the second finger went down
						matrix2.postRotate((float) ((1.5d * (Math.atan2((double) this.currentVector.y,
								(double) this.currentVector.x)
								- Math.atan2((double) this.zoomStartVector.y, (double) this.zoomStartVector.x)) * 180.0d)
								/ 3.141592653589793d), this.rotationCenter[0], this.rotationCenter[1]);
					}
				}
				break;
			case 5:
				// A pinch starts only when the fingers are more than 10 px apart; otherwise the
				// current move mode stays.
				this.zoomStartSpacing = getFingerSpacing(motionEvent);
				if (this.zoomStartSpacing > 10.0f) {
					this.savedMatrix.set(this.imageMatrix);
					computeMidPoint(this.zoomCenter, motionEvent);
					computeMidPoint(this.zoomStartMidpoint, motionEvent);
					this.zoomStartVector.set(motionEvent.getX(1) - motionEvent.getX(0),
							motionEvent.getY(1) - motionEvent.getY(0));
					updateTouchPoints(motionEvent);
					this.moveMode = BaseEffectView.MoveMode.ZOOM;
					break;
				}
				break;
			case 6:
				// Lifting any finger ends the gesture, and the remaining finger does not drag
				// until a new ACTION_DOWN.
				this.moveMode = BaseEffectView.MoveMode.NONE;
				break;
			}
			feedGestureDetector(motionEvent);
		} else if (this.mode == Mode.ERASE) {
			switch (motionEvent.getAction() & 255) {
			case 0:
				this.erasing = true;
				// pushPath runs once per stroke before its first circle, and baseInverseMatrix is
				// refreshed before eraseAt maps points with it.
				getCurrentTattoo().pushPath();
				computeInverseBase();
				eraseAt((int) motionEvent.getX(), (int) motionEvent.getY());
				if (this.actionListener != null) {
					this.actionListener.onEraseStart();
				}
				break;
			// UP and CANCEL (3) both end the stroke and hide the cursor.
			case 1:
			case 3:
				this.erasing = false;
				if (this.actionListener != null) {
					this.actionListener.onEraseEnd();
					break;
				}
				break;
			case 2:
				eraseAt((int) motionEvent.getX(), (int) motionEvent.getY());
				break;
			}
		}
		invalidate();
		return true;
	}
}
