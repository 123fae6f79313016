// Stand-in for AppLovin's interstitial ad dialog (AppLovinInterstitialAdDialog): never ready, shows nothing.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog
{
	void setAdDisplayListener(AppLovinAdDisplayListener displayListener);

	/** @return whether an ad is ready to show: never. */
	boolean isAdReadyToDisplay();

	/** Shows the ad: there is none, so nothing is shown. */
	void show();
}
