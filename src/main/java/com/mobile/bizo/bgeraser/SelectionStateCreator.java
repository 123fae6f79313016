/*
 * Parcelable creator that rebuilds a SelectionState from a Parcel and makes typed arrays of it.
 */
package com.mobile.bizo.bgeraser;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectionStateCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new SelectionState(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new SelectionState[size];
	}
}
