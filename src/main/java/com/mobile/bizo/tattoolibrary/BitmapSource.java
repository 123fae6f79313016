package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The photo being edited: where it comes from, the loaded bitmap and how it was turned and sized, so that
 * it can be loaded again the same way after the activity is recreated.
 */
public final class BitmapSource implements Parcelable {
	private final Uri uri;
	private int targetWidth;
	private int targetHeight;
	private int rotation;
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();

	public BitmapSource(Uri uri) {
		this.uri = uri;
	}

	private BitmapSource(Parcel in) {
		uri = (Uri) in.readParcelable(Uri.class.getClassLoader());
		targetWidth = in.readInt();
		targetHeight = in.readInt();
		rotation = in.readInt();
	}

	public final Uri getUri() {
		return uri;
	}

	/** @return width of the last bitmap, 0 before the first one */
	public final int getTargetWidth() {
		return targetWidth;
	}

	/** @return height of the last bitmap, 0 before the first one */
	public final int getTargetHeight() {
		return targetHeight;
	}

	/** @return the clockwise rotation in degrees applied to the photo */
	public final int getRotation() {
		return rotation;
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			targetWidth = bitmap.getWidth();
			targetHeight = bitmap.getHeight();
		}
	}

	/**
	 * Sets the matrix that maps the bitmap onto the editor view.
	 */
	public final void transform(Matrix matrix) {
		this.matrix.set(matrix);
	}

	public final Matrix getMatrix() {
		return matrix;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(uri, flags);
		out.writeInt(targetWidth);
		out.writeInt(targetHeight);
		out.writeInt(rotation);
	}

	public static final Parcelable.Creator<BitmapSource> CREATOR = new Parcelable.Creator<BitmapSource>() {
		@Override
		public BitmapSource createFromParcel(Parcel in) {
			return new BitmapSource(in);
		}

		@Override
		public BitmapSource[] newArray(int size) {
			return new BitmapSource[size];
		}
	};
}
