/*
 * Forwards Facebook interstitial events to InterstitialAdManager. It clears the manager's loading
 * flag when a load finishes, fails or the ad is dismissed, and notifies the manager's callback
 * when one is set.
 */
package com.mobile.bizo.tattoolibrary;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialAdEventListener implements InterstitialAdListener {
  private InterstitialAdManager manager;
  
  InterstitialAdEventListener(InterstitialAdManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onInterstitialDisplayed(Ad ad) {
    if(manager.callback != null)
      manager.callback.onAdOpened(manager);
  }

  @Override
  public final void onInterstitialDismissed(Ad ad) {
    // loading must be cleared before loadAd, which does nothing while the flag is set; this lets
    // the next ad start loading right after dismissal.
    manager.loading = false;
    if(manager.callback != null)
      manager.callback.onAdClosed(manager);
    manager.loadAd();
  }

  @Override
  public final void onError(Ad ad, AdError error) {
    manager.loading = false;
    
    if(manager.callback != null)
      manager.callback.onAdFailedToLoad(manager);
  }

  @Override
  public final void onAdLoaded(Ad ad) {
    manager.loading = false;
  }

  @Override
  public final void onAdClicked(Ad ad) {
  }
}
