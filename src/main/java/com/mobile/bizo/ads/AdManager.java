/*
 * Wraps one AdMob interstitial so it can be preloaded, shown at once, or shown when it finishes
 * loading within a timeout. The constructor starts a load, and loadAd uses the loadingStarted flag
 * to keep requests from overlapping; failure listeners and showAd clear that flag. Each show path
 * installs its own AdListener, which tracks whether the ad is on screen, forwards events to an
 * AdmobCallback and reloads after close. The async path puts the failure-only listener back on
 * timeout or close.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Default AdMob ads manager to handle fullscreen ads. 
 * 
 * Extend AdManager if you want to add custom logic behavior.
 *
 */
public class AdManager implements AbstractAdManager {

	InterstitialAd fullscreenAd;
	/**
	 * True while a load request is pending, so loadAd sends at most one at a time. It is cleared
	 * on load failure or after the ad is shown.
	 */
	private boolean loadingStarted;
	/**
	 * Installed at construction and restored by the async path. It only clears the loading flag,
	 * so a later loadAd can retry after a failure.
	 */
	private final AdListener loadFailedListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			loadingStarted = false;
		}
	};
	protected Context context;
	
	/**
	 * Set in onAdOpened and cleared in onAdClosed by whichever show listener is installed.
	 */
	boolean fullscreenAdShowed;
	
	public AdManager(Context context, String admobId) {
		this.context = context;
		createFullscreenAd(context, admobId);
		this.fullscreenAdShowed = false;
	}
	
	private AdRequest createAdRequest() {
		return new AdRequest.Builder().build();
	}
	
	private void createFullscreenAd(Context context, String admobId) {

		fullscreenAd = new InterstitialAd(context);
		fullscreenAd.setAdUnitId(admobId);
		fullscreenAd.setAdListener(loadFailedListener);
		loadAd();
	}

	/**
	 * Returns true if a new request was sent and false if one was already pending. It is
	 * synchronized with showAd so the check and set of the flag are not interleaved.
	 */
	protected synchronized boolean loadAd() {
		if(!loadingStarted) {
			loadingStarted = true;
			fullscreenAd.loadAd(createAdRequest());
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isAdReady() {
		return fullscreenAd.isLoaded();
	}

	public boolean isFullscreenAdShowed() {
		return fullscreenAdShowed;
	}

	@Override
	public boolean showFullscreenAd() {
		return showAd(null, false, null);
	}	
	
	public boolean showFullscreenAdOrAdWindow(final AdsWindowActivity adsWindowActivity) {
		return showAd(adsWindowActivity, false, null);
	}
	
	public boolean showFullscreenAd(boolean closeAppOnClose) {
		return showAd(null, closeAppOnClose, null);
	}
	
	public boolean showFullscreenAd(final AdmobCallback callback) {
		return showAd(null, false, callback);
	}
	
	@Override
	public boolean showFullscreenAd(final AdCallback callback) {
		
		// Adapts a plain AdCallback, dropping every event when callback is null. onAdLoaded keeps
		// its default of true.
		return showFullscreenAd(new AdmobCallback() {
			
			@Override
			public void onAdOpened(AbstractAdManager adManager) {
				if(callback != null) {
					callback.onAdOpened(adManager);
				}
			}
			
			@Override
			public void onAdClosed(AbstractAdManager adManager) {
				if(callback != null) {
					callback.onAdClosed(adManager);
				}		
			}
			
			@Override
			public void onAdFailedToLoad(AbstractAdManager adManager) {
				if(callback != null) {
					callback.onAdFailedToLoad(adManager);
				}	
			}
			
			@Override
			public void onTimeoutReached(AbstractAdManager adManager) {
				if(callback != null) {
					callback.onTimeoutReached(adManager);
				}	
			}
			
			@Override
			public void onAdsDisabled(AbstractAdManager adManager) {
				if(callback != null) {
					callback.onAdsDisabled(adManager);
				}
			}
		}); 
	}
	
	private boolean showAd(final AdsWindowActivity adsWindowActivity, final boolean closeAppOnClose, final AdmobCallback callback) {

		// Using the fallback window together with a callback is rejected before any state changes.
		if(adsWindowActivity != null && callback != null) {
			throw new UnsupportedOperationException("showAd version with adsWindow and callback is not implemented");
		}
		
		if(isAdsEnabled()) {
			// Replaces the current listener, including a pending async one, so later events report
			// to this call's callback.
			fullscreenAd.setAdListener(
					new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							loadingStarted = false;
							super.onAdFailedToLoad(errorCode);
						}
						
						@Override
						public void onAdOpened() {
							fullscreenAdShowed = true;
							
							if(callback != null) {
								callback.onAdOpened(AdManager.this);
							}
							
							super.onAdOpened();
						}
						
						@Override
						public void onAdClosed() {
							fullscreenAdShowed = false;
							
							if(callback != null) {
								callback.onAdClosed(AdManager.this);
							}
							
							// With closeAppOnClose the process ends instead of preloading the next
							// ad.
							if (closeAppOnClose) {
								System.exit(0);
							} else {
								loadAd();
							}
							
							super.onAdClosed();
						}					
					}
				);
			
			// The loaded interstitial is preferred, then the fallback window, which also starts a
			// load for next time. Otherwise failure is reported at once without waiting.
			if(isAdReady()) {
				showAd();
				return true;
			} else if(adsWindowActivity != null) {
				boolean adsWindowShowed = adsWindowActivity.showAdsWindow();
				loadAd();
				return adsWindowShowed;
			} else {
				if(callback != null) {
					callback.onAdFailedToLoad(this);
				}
				return false;
			}
		} else {
			if(callback != null) {
				callback.onAdsDisabled(this);
			}
			return false;
		}
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
	 * thread that has one.
	 */
	public void showFullscreenAdAsync(final long timeout, final AdmobCallback callback) {
		if(isAdsEnabled()) {
			final Handler handler = new Handler();
			final Runnable timeoutRunnable = new Runnable() {
				@Override
				public void run() {
					// After the timeout the failure-only listener is restored, so a later load
					// neither shows the ad nor reaches the callback.
					fullscreenAd.setAdListener(loadFailedListener);
					if(callback != null) {
						callback.onTimeoutReached(AdManager.this);
					}						
				}
			};
			
			handler.postDelayed(timeoutRunnable, timeout);
			
			AdListener adListener = new AdListener() {
				private boolean adLoaded = false;
				
				private void cancelTimeout() {
					handler.removeCallbacks(timeoutRunnable);					
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					cancelTimeout();
					loadingStarted = false;
					if(callback != null) {
						callback.onAdFailedToLoad(AdManager.this);
					}
					super.onAdFailedToLoad(errorCode);
				}
				
				@Override
				public synchronized void onAdLoaded() {
					// adLoaded makes sure the ad is shown at most once, even if onAdLoaded runs
					// both directly below and from the SDK.
					if(!adLoaded) {
						adLoaded = true;
						cancelTimeout();
						boolean showAd = true;
						if(callback != null) {
							// The callback may decline display and leave the loaded ad for a later
							// show call.
							showAd = callback.onAdLoaded(AdManager.this);
						}
						if(showAd) {
							showAd();
						}
					}
					
					super.onAdLoaded();
				}
				
				@Override
				public void onAdOpened() {
					fullscreenAdShowed = true;
					if(callback != null) {
						callback.onAdOpened(AdManager.this);
					}	
					super.onAdOpened();
				}
				
				@Override
				public void onAdClosed() {
					fullscreenAdShowed = false;
					// The listener is reset before preloading, so the next load does not trigger
					// an automatic show.
					fullscreenAd.setAdListener(loadFailedListener);
					loadAd();
					if(callback != null) {
						callback.onAdClosed(AdManager.this);
					}
					super.onAdClosed();
				}					
			};
			
			fullscreenAd.setAdListener(adListener);
			// An already loaded ad takes the loaded path directly. Otherwise loadAd is called, and
			// if a request was already pending, this listener receives its result.
			if(isAdReady()) {
				adListener.onAdLoaded();
			} else {
				loadAd();
			}
		} else {
			if(callback != null) {
				callback.onAdsDisabled(this);
			}
		}
	}
	
	/**
	 * Clearing the flag after show lets the next loadAd request a fresh ad.
	 */
	protected synchronized void showAd() {
		fullscreenAd.show();
		loadingStarted = false;
	}	
	
	/**
	 * Subclasses may override this to return false, and every show path then reports
	 * onAdsDisabled.
	 */
	protected boolean isAdsEnabled() {
		return true;
	}

	/**
	 * onAdLoaded is consulted only by showFullscreenAdAsync.
	 */
	public static abstract class AdmobCallback extends AdCallback {
		
		/**
		 * Receive notification and return value if ad should be show immediately after load
		 * @return true - to show ad, false - otherwise.
		 */
		public boolean onAdLoaded(AbstractAdManager adManager) {
			return true;
		}
	}
}
