// Stand-in for AppLovin's SDK (AppLovinSdk): starts nothing, no ad network behind it.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk
{
	private static AppLovinSdk instance;

	private AppLovinSdk()
	{
	}

	public static void initializeSdk(Context context)
	{
		getInstance(context);
	}

	public static synchronized AppLovinSdk getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppLovinSdk();
		}
		return instance;
	}
}
