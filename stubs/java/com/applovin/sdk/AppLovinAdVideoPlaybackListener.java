// Stand-in for AppLovin's video playback listener (AppLovinAdVideoPlaybackListener): no video is ever played.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener
{
}
