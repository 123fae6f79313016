// Stand-in for AppLovin's AppLovinInterstitialAd: no interstitial is ever ready, show shows nothing.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd
{
	private AppLovinInterstitialAd()
	{
	}

	/** @return whether an interstitial is ready to show: never. */
	public static boolean isAdReadyToDisplay(Context context)
	{
		return false;
	}

	/** Shows an interstitial: there is none, so nothing is shown. */
	public static void show(Context context)
	{
	}

	/** @return a dialog for showing interstitials in the given context. */
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context)
	{
		return new AppLovinInterstitialAdDialog()
		{
			@Override
			public void setAdDisplayListener(AppLovinAdDisplayListener displayListener)
			{
			}

			@Override
			public boolean isAdReadyToDisplay()
			{
				return false;
			}

			@Override
			public void show()
			{
			}
		};
	}
}
