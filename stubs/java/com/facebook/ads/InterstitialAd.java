// Stand-in for Facebook Audience Network's InterstitialAd: no ad ever loads, each load reports "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener adListener;
	private boolean destroyed;

	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener adListener)
	{
		this.adListener = adListener;
	}

	/**
	 * Unlike the real SDK, which fetches an ad, every load posts onError with NO_FILL.
	 */
	public void loadAd()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				InterstitialAdListener listener = adListener;
				if (!destroyed && listener != null)
				{
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	public boolean isAdLoaded()
	{
		return false;
	}

	public boolean show()
	{
		return false;
	}

	public void destroy()
	{
		destroyed = true;
		adListener = null;
	}
}
