/*
 * Parcelable holder for a selection rectangle and its rotation, letting the pair pass between
 * Android components; writeToParcel writes area then rotation, and the Parcel constructor must
 * read them in that same order.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public final class SelectionState implements Parcelable
{
	public SelectionState(Rect area, int rotation)
	{
		this.area = area;
		this.rotation = rotation;
	}

	public final static Parcelable.Creator CREATOR = new SelectionStateCreator();
	public final Rect area;
	public final int rotation;

	SelectionState(Parcel source)
	{
		area = source.readParcelable(null);
		rotation = source.readInt();
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(area, flags);
		dest.writeInt(rotation);
	}
}
