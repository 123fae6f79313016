/*
 * Asks each given ad manager in argument order to show a fullscreen ad, stopping at the first that
 * reports success and returning whether any did.
 */
package com.mobile.bizo.ads;

public class AdHelper {
	
	public static boolean showFirstAvailableAd(AbstractAdManager... ads) {
		boolean adsShowed = false;
		for(AbstractAdManager adManager : ads) {
			// With no managers passed, the loop never runs and false is returned.
			if(adManager.showFullscreenAd()) {
				adsShowed = true;
				break;
			}
		}
		return adsShowed;
	}
	
	public static boolean showFirstAvailableAd(AdCallback callback, AbstractAdManager... ads) {
		boolean adsShowed = false;
		for(AbstractAdManager adManager : ads) {
			// The same callback goes to every manager tried, up to the first success.
			if(adManager.showFullscreenAd(callback)) {
				adsShowed = true;
				break;
			}
		}
		return adsShowed;
	}
}
