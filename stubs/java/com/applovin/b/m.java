// Stand-in for AppLovin's SDK (obfuscated com.applovin.b.m): starts nothing, no ad network behind it.
package com.applovin.b;

import android.content.Context;

public final class m
{
	private static m instance;

	private m()
	{
	}

	public static void a(Context context)
	{
		b(context);
	}

	public static synchronized m b(Context context)
	{
		if (instance == null)
		{
			instance = new m();
		}
		return instance;
	}
}
