// Stand-in for AppLovin's ad display listener (AppLovinAdDisplayListener).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener
{
	void adHidden(AppLovinAd ad);

	void adDisplayed(AppLovinAd ad);
}
