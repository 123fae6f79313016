/*
 * Describes a fullscreen ad source that reports readiness and shows an ad, optionally with a
 * callback.
 */
package com.mobile.bizo.ads;

public interface AbstractAdManager {
	boolean isAdReady();
	boolean showFullscreenAd();
	boolean showFullscreenAd(AdCallback callback);
}
