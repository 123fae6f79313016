// Stand-in for AppLovin's interstitial ad dialog (obfuscated com.applovin.adview.c): never ready, shows nothing.
package com.applovin.adview;

public final class c
{
	c()
	{
	}

	public void a(com.applovin.b.c displayListener)
	{
	}

	/** @return whether an ad is ready to show: never. */
	public boolean b()
	{
		return false;
	}

	/** Shows the ad: there is none, so nothing is shown. */
	public void a()
	{
	}
}
