// Stand-in for AppLovin's ad (AppLovinAd): no ad ever loads, so none is ever made.
package com.applovin.sdk;

public interface AppLovinAd
{
}
