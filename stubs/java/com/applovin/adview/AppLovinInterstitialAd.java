// Stand-in for AppLovin's AppLovinInterstitialAd: no interstitial is ever ready, show shows nothing.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.b.m;

public final class AppLovinInterstitialAd
{
	private AppLovinInterstitialAd()
	{
	}

	/** @return whether an interstitial is ready to show: never. */
	public static boolean b(Context context)
	{
		return false;
	}

	/** Shows an interstitial: there is none, so nothing is shown. */
	public static void a(Context context)
	{
	}

	/** @return a dialog for showing interstitials in the activity. */
	public static c a(m sdk, Activity activity)
	{
		return new c();
	}
}
