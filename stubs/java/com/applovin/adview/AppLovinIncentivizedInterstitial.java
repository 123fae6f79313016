// Stand-in for AppLovin's rewarded interstitial (AppLovinIncentivizedInterstitial): no ad ever loads, each load reports "no fill".
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinIncentivizedInterstitial
{
	private static final int NO_FILL = 204;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AppLovinIncentivizedInterstitial(AppLovinSdk sdk)
	{
	}

	/** Preloads an ad: none ever comes, the load listener hears "no fill". */
	public void preload(final AppLovinAdLoadListener loadListener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadListener != null)
				{
					loadListener.failedToReceiveAd(NO_FILL);
				}
			}
		});
	}

	/** @return whether an ad is ready to show: never. */
	public boolean isAdReadyToDisplay()
	{
		return false;
	}

	/** Shows the ad: there is none, so nothing is shown. */
	public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener videoPlaybackListener,
			AppLovinAdDisplayListener displayListener)
	{
	}
}
