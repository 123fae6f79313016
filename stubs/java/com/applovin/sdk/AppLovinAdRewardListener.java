// Stand-in for AppLovin's reward listener (AppLovinAdRewardListener): the reward is verified, refused
// (over quota or rejected), its validation failed, or the user declined the ad.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener
{
	void userRewardVerified(AppLovinAd ad, Map response);

	void userOverQuota(AppLovinAd ad, Map response);

	void userRewardRejected(AppLovinAd ad, Map response);

	void validationRequestFailed(AppLovinAd ad, int errorCode);

	void userDeclinedToViewAd();
}
