// Stand-in for Google+'s PlusOneButton: an empty view; without the +1 service a click hands the listener no intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class PlusOneButton extends View
{
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context)
	{
		super(context);
	}

	public void setSize(int size)
	{
	}

	public void setAnnotation(int annotation)
	{
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener)
	{
		this.listener = listener;
	}

	public void initialize(String url, OnPlusOneClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean performClick()
	{
		super.performClick();
		if (listener != null)
		{
			listener.onPlusOneClick(null);
		}
		return true;
	}

	public interface OnPlusOneClickListener
	{
		void onPlusOneClick(Intent intent);
	}
}
