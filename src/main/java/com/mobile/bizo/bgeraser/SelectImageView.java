/*
 * Shows a bitmap that is fitted to the view and can be turned in quarter steps, and lets the user
 * drag a rectangular selection over it, either moving it whole or dragging one of its four edges.
 * updateMatrix builds the fit matrix from the view size and rotation, works out the image bounds
 * and the minimum selection size from it, and remaps the current and undo selections whenever the
 * matrix changes. onTouchEvent picks a drag mode on touch-down, then moves or resizes
 * selectionRect in view coordinates within bounds, and onDraw paints edges and handles from that
 * rectangle. getSelectedOrgArea maps the selection back to fractions of the bitmap.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectImageView extends ImageView {

	enum SelectMode {
		NONE, LEFT, TOP, RIGHT, BOTTOM, MOVE
	}

	private static final ColorFilter redFilter = new LightingColorFilter(Color.BLACK, Color.RED);
	private static final ColorFilter magentaFilter = new LightingColorFilter(Color.BLACK, Color.MAGENTA);

	/**
	 * The edges that are drawn and hit-tested; MOVE has no line, so it is not in this list.
	 */
	private static final SelectMode[] modes = { SelectMode.LEFT, SelectMode.TOP, SelectMode.RIGHT, SelectMode.BOTTOM };

	// handle size as a fraction of the view's width and height
	private static PointF handleScale = new PointF(0.1f, 0.1f);

	private Bitmap bitmap;
	private Rect bounds; // max bounds for selection
	private Point minSize; // min size restriction
	private Rect selectionRect;
	/**
	 * updateMatrix remaps these Rect objects in place, so an undone selection still matches the
	 * current rotation and fit.
	 */
	private LinkedList<Rect> undoList = new LinkedList<Rect>(); // previous selections
	/**
	 * rotateLeft and rotateRight keep it at 0, 90, 180 or 270.
	 */
	private int rotation;

	/**
	 * Each move step uses the offset from this point, and the point is then overwritten, so drags
	 * add up step by step.
	 */
	private Point lastTouch = new Point();

	private Paint strokePaint;
	private float strokeWidth;

	private PointF lineStart = new PointF();
	private PointF lineEnd = new PointF();

	private Bitmap handleBitmap;
	private Matrix handleMatrix = new Matrix();
	private RectF handleSrcRect = new RectF();
	private RectF handleDstRect = new RectF();
	private Paint handlePaint = new Paint();

	private List<SelectMode> modeOrder = new ArrayList<SelectMode>();
	/**
	 * Null until the view has a usable size and a non-empty bitmap; most operations do nothing
	 * while it is null.
	 */
	private Matrix fitMatrix;
	private SelectMode activeMode = SelectMode.NONE;

	public SelectImageView(Context context) {
		super(context);
		init();
	}

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		// Converts 4 dp to pixels; the same width also extends each line by half a stroke so the
		// corners meet.
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		strokePaint.setStrokeWidth(strokeWidth);

		handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dotted_line);
		handleSrcRect.set(0f, 0f, handleBitmap.getWidth(), handleBitmap.getHeight());
	}

	public SelectionState getSave() {
		return new SelectionState(selectionRect, rotation);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		setBitmapState(bm, null, 0);
	}

	public final void restoreState(Bitmap bm, SelectionState save) {
		setBitmapState(bm, save.area, save.rotation);
	}

	/**
	 * Setting fitMatrix to null makes updateMatrix skip remapping, so a restored rectangle is
	 * taken to be already in view coordinates; a null rectangle becomes the full image bounds once
	 * a matrix exists.
	 */
	private void setBitmapState(Bitmap bm, Rect selectionRect, int rotation) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
		this.selectionRect = selectionRect;
		this.rotation = rotation;
		this.fitMatrix = null;
		undoList.clear();

		updateMatrix();
	}

	/** Restores the selection from before the last drag or clear */
	public final void undo() {
		if (!undoList.isEmpty()) {
			selectionRect = undoList.removeLast();
			invalidate();
		}
	}

	/** Resets the selection to the whole image */
	public final void clear() {
		if (selectionRect != null && bounds != null) {
			undoList.add(new Rect(selectionRect));
			selectionRect = new Rect(bounds);
			invalidate();
		}
	}

	public final void rotateLeft() {
		if (bitmap != null && fitMatrix != null) {
			// Adding 270 instead of subtracting 90 keeps the angle non-negative, e.g. 0 becomes
			// 270.
			rotation = (rotation + 270) % 360;

			updateMatrix();
		}
	}

	public final void rotateRight() {
		if (bitmap != null && fitMatrix != null) {
			rotation = (rotation + 90) % 360;

			updateMatrix();
		}
	}

	public int getRotationAngle() {
		return rotation;
	}

	/** Get mapped area as define as proportional of original image dimensions */
	public RectF getSelectedOrgArea() {
		// The inverse of fitMatrix takes view coordinates back to the unrotated bitmap, and
		// mapRect returns their bounding box. Requires fitMatrix to be non-null.
		Matrix m = new Matrix();
		fitMatrix.invert(m);

		RectF result = new RectF(selectionRect);
		m.mapRect(result);

		RectF out = new RectF();

		// Each side is clamped into the bitmap and then divided by its dimension. For a bitmap 200
		// wide, a mapped left of -3 gives 0, and a right of 250 gives 199/200 = 0.995.
		out.left = Math.max(0, result.left) / bitmap.getWidth();
		out.top = Math.max(0, result.top) / bitmap.getHeight();

		out.right = Math.min(bitmap.getWidth() - 1, result.right) / bitmap.getWidth();
		out.bottom = Math.min(bitmap.getHeight() - 1, result.bottom) / bitmap.getHeight();

		return out;
	}

	private synchronized void updateMatrix() {
		if (bitmap != null) {
			// Remapping below needs the old matrix: when it is null (new bitmap or first layout),
			// selections are kept as they are.
			Matrix previousMatrix = fitMatrix;
			fitMatrix = getFitCenterMatrix();
			setImageMatrix(fitMatrix);

			if (fitMatrix != null && previousMatrix != null && selectionRect != null) {
				// the selections stay on the same part of the turned or refitted image
				Matrix toNew = new Matrix();
				previousMatrix.invert(toNew);
				toNew.postConcat(fitMatrix);
				List<Rect> rects = new ArrayList<Rect>(undoList);
				rects.add(selectionRect);
				for (Rect rect : rects) {
					RectF mapped = new RectF(rect);
					toNew.mapRect(mapped);
					mapped.round(rect);
				}
			}

			if (fitMatrix != null) {
				RectF result = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

				fitMatrix.mapRect(result);

				// Bounds are the rotated image's area on screen; moves and resizes are clamped to
				// them.
				bounds = new Rect();
				result.round(bounds);
				if (selectionRect == null)
					selectionRect = new Rect(bounds);

				// A quarter of the image's on-screen size, e.g. bounds of 800x600 give a minimum
				// of 200x150.
				minSize = new Point((int) (bounds.width() * 0.25f), (int) (bounds.height() * 0.25f));
			}

			invalidate();
		}
	}

	protected Matrix getFitCenterMatrix() {
		// The size of the content area inside the padding; no matrix is possible while it is zero,
		// e.g. before layout.
		int paddingW = getWidth() - getPaddingLeft() - getPaddingRight();
		int paddingH = getHeight() - getPaddingTop() - getPaddingBottom();

		if (paddingW <= 0 || paddingH <= 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
			return null;

		Matrix fitCenterMatrix = new Matrix();
		// Turns about the bitmap's centre first, so the fit below uses the bounding box of the
		// turned image.
		fitCenterMatrix.postRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

		RectF bmpDstRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		fitCenterMatrix.mapRect(bmpDstRect); // apply rotation prior to fit

		// small padding around the image
		float padX = paddingW * 0.05f;
		// 5% inset on each side, e.g. a 1000 px wide content area fits the image into 50..950
		// while keeping its aspect ratio.
		float padY = paddingH * 0.05f;

		Matrix m = new Matrix();
		m.setRectToRect(bmpDstRect, new RectF(padX, padY, paddingW - padX, paddingH - padY), ScaleToFit.CENTER);
		fitCenterMatrix.postConcat(m);

		return fitCenterMatrix;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Layout is the first point where the view has a size, so this is usually where fitMatrix
		// first becomes non-null.
		updateMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || fitMatrix == null)
			return;

		// Inactive edges are put at the front and the active one at the end, so it is drawn last
		// and on top. With TOP active the order is BOTTOM, RIGHT, LEFT, TOP.
		modeOrder.clear();
		for (SelectMode mode : modes)
			if (mode == activeMode)
				modeOrder.add(mode);
			else
				modeOrder.add(0, mode);

		// draw lines + handles
		for (SelectMode mode : modeOrder) {
			Rect viewRect = selectionRect;

			float handleW = handleScale.x * getWidth();
			float handleH = handleScale.y * getHeight();

			boolean drawLine = true;
			boolean rotate = false;
			switch (mode) {
				case LEFT:
					lineStart.set(viewRect.left, viewRect.top - strokeWidth / 2f);
					lineEnd.set(viewRect.left, viewRect.bottom + strokeWidth / 2f);
					// Each handle is centred on the middle of its edge, sized as a fraction of the
					// view rather than of the selection.
					handleDstRect.set(viewRect.left - handleW / 2f, viewRect.centerY() - handleH / 2f, viewRect.left + handleW / 2f, viewRect.centerY() + handleH / 2f);
					break;

				case TOP:
					lineStart.set(viewRect.left - strokeWidth / 2f, viewRect.top);
					lineEnd.set(viewRect.right + strokeWidth / 2f, viewRect.top);
					handleDstRect.set(viewRect.centerX() - handleW / 2f, viewRect.top - handleH / 2f, viewRect.centerX() + handleW / 2f, viewRect.top + handleH / 2f);
					rotate = true;
					break;

				case RIGHT:
					lineStart.set(viewRect.right, viewRect.top - strokeWidth / 2f);
					lineEnd.set(viewRect.right, viewRect.bottom + strokeWidth / 2f);
					handleDstRect.set(viewRect.right - handleW / 2f, viewRect.centerY() - handleH / 2f, viewRect.right + handleW / 2f, viewRect.centerY() + handleH / 2f);
					break;

				case BOTTOM:
					lineStart.set(viewRect.left - strokeWidth / 2f, viewRect.bottom);
					lineEnd.set(viewRect.right + strokeWidth / 2f, viewRect.bottom);
					handleDstRect.set(viewRect.centerX() - handleW / 2f, viewRect.bottom - handleH / 2f, viewRect.centerX() + handleW / 2f, viewRect.bottom + handleH / 2f);
					rotate = true;
					break;

				default:
					drawLine = false;
			}

			if (drawLine) {
				// During a whole-rectangle move every edge is highlighted; otherwise only the one
				// being dragged is.
				strokePaint.setColor((activeMode == SelectMode.MOVE || activeMode == mode) ? Color.MAGENTA : Color.RED);
				canvas.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, strokePaint);

				handleMatrix.setRectToRect(handleSrcRect, handleDstRect, ScaleToFit.CENTER);

				if (rotate)
					handleMatrix.preRotate(90, handleBitmap.getWidth() / 2, handleBitmap.getHeight() / 2);

				handlePaint.setColorFilter((activeMode == SelectMode.MOVE || activeMode == mode) ? magentaFilter : redFilter);
				canvas.drawBitmap(handleBitmap, handleMatrix, handlePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return super.onTouchEvent(event);

		int mx = (int) event.getX();
		int my = (int) event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// touch tolerance for grabbing the left/right/top/bottom edges
				float tX = Math.min(selectionRect.width() * 0.3f, bounds.width() * 0.15f);
				float tY = Math.min(selectionRect.height() * 0.3f, bounds.height() * 0.15f);

				SelectMode nextMode = SelectMode.NONE;

				float distLR = Float.MAX_VALUE;

				// Side edges are hit-tested only when the touch lies within the selection's
				// vertical span; left is preferred over right.
				if (Math.abs(my - selectionRect.centerY()) <= selectionRect.height() / 2) {
					distLR = Math.abs(mx - selectionRect.left);

					float distR = Math.abs(mx - selectionRect.right);

					if (distLR <= tX && distLR < Float.MAX_VALUE)
						nextMode = SelectMode.LEFT;
					else if (distR <= tX && distR < Float.MAX_VALUE) {
						nextMode = SelectMode.RIGHT;
						// distLR keeps the distance to the chosen side edge, so a top or bottom
						// edge wins only if it is strictly closer; when no side edge is hit it
						// stays at MAX_VALUE.
						distLR = distR;
					} else
						distLR = Float.MAX_VALUE;
				}

				if (Math.abs(mx - selectionRect.centerX()) <= selectionRect.width() / 2) {
					float distT = Math.abs(my - selectionRect.top);
					float distB = Math.abs(my - selectionRect.bottom);

					if (distT <= tY && distT < distLR)
						nextMode = SelectMode.TOP;
					else if (distB <= tY && distB < distLR)
						nextMode = SelectMode.BOTTOM;
				}

				// A touch inside the rectangle that is not near an edge drags the whole selection.
				if (nextMode == SelectMode.NONE && selectionRect.contains(mx, my))
					nextMode = SelectMode.MOVE;
				activeMode = nextMode;
				// Each drag pushes one snapshot, so undo goes back one gesture at a time.
				if (activeMode != SelectMode.NONE)
					undoList.add(new Rect(selectionRect));

				lastTouch.set(mx, my);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				mx = (int) event.getX();
				my = (int) event.getY();

				// These deltas are old minus new, so the finger's movement is -dX and -dY.
				int dX = lastTouch.x - mx;
				int dY = lastTouch.y - my;

				switch (activeMode) {
					case MOVE:
						// Clamps the movement so the rectangle stays within bounds. With 10 px
						// left before the right bound and a 30 px drag to the right, min(10, 30)
						// moves it by 10.
						dX = Math.min(bounds.right - selectionRect.right, Math.max(bounds.left - selectionRect.left, -dX));
						dY = Math.min(bounds.bottom - selectionRect.bottom, Math.max(bounds.top - selectionRect.top, -dY));

						selectionRect.offset(dX, dY);
						break;

					case LEFT:
						// The new left follows the finger but stays at or right of bounds.left and
						// at least minSize.x from the right edge; the other edges use the same
						// rule.
						selectionRect.left = Math.min(selectionRect.right - minSize.x, Math.max(bounds.left, selectionRect.left - dX));
						break;

					case TOP:
						selectionRect.top = Math.min(selectionRect.bottom - minSize.y, Math.max(bounds.top, selectionRect.top - dY));
						break;

					case RIGHT:
						selectionRect.right = Math.max(selectionRect.left + minSize.x, Math.min(bounds.right, selectionRect.right - dX));
						break;

					case BOTTOM:
						selectionRect.bottom = Math.max(selectionRect.top + minSize.y, Math.min(bounds.bottom, selectionRect.bottom - dY));
						break;

					default:
						break;
				}

				lastTouch.set(mx, my);
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Ending the gesture clears the highlight; the snapshot taken on touch-down stays
				// in undoList.
				activeMode = SelectMode.NONE;
				break;
			}

			default:
				break;
		}

		invalidate();

		// Every event is consumed once a bitmap is set, so move and up events keep arriving after
		// touch-down.
		return true;
	}
}
