// Stand-in for AppLovin's rewarded interstitial (obfuscated com.applovin.adview.b): no ad ever loads, each load reports "no fill".
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.b.c;
import com.applovin.b.d;
import com.applovin.b.e;
import com.applovin.b.m;

public final class b
{
	private static final int NO_FILL = 204;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public b(m sdk)
	{
	}

	/** Preloads an ad: none ever comes, the load listener hears "no fill". */
	public void a(final d loadListener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadListener != null)
				{
					loadListener.a(NO_FILL);
				}
			}
		});
	}

	/** @return whether an ad is ready to show: never. */
	public boolean a()
	{
		return false;
	}

	/** Shows the ad: there is none, so nothing is shown. */
	public void a(Activity activity, e rewardListener, Object videoPlaybackListener, c displayListener)
	{
	}
}
