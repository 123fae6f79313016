/*
 * Base class for fragments hosted by MainActivity that may show a banner ad. Helpers cast the host
 * activity to reach its logger, text-view fitting and pro-version check. loadBannerAd creates the
 * banner only for non-pro users. The pause, resume and destroy overrides then forward each
 * lifecycle step to that banner, and updateAdVisibility shows or hides it.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobile.bizo.common.LoggerSP;

public abstract class BaseAdFragment extends Fragment {
    private AdView bannerAd;

    protected final TattooLibraryApp getTattooApp() {
        // Valid only while the fragment is attached; a detached fragment gets a null activity
        // here.
        return (TattooLibraryApp)this.getActivity().getApplication();
    }

    protected final LoggerSP getLogger() {
        // The host must be a MainActivity, or this cast throws ClassCastException; the other
        // helpers rely on the same cast.
        return ((MainActivity)this.getActivity()).getLogger();
    }

    protected final boolean fitTextView(TextView textView) {
        return ((MainActivity)this.getActivity()).checkView(textView);
    }

    protected final void fitTextViews(TextView... views) {
        ((MainActivity)this.getActivity()).checkViews(views);
    }

    protected final void autoSizeTextViews(TextView... views) {
        ((MainActivity)this.getActivity()).uppercaseViews(views);
    }

    protected final boolean isPro() {
        return ProVersionChecker.isProVersion(((MainActivity)this.getActivity()).getApplicationContext());
    }

    public final void setAdsHidden(boolean hidden) {
        this.updateAdVisibility(hidden);
    }

    protected void updateAdVisibility(boolean hidden) {
        if(this.bannerAd != null) {
            // 8 and 0 are View.GONE and View.VISIBLE, so a hidden banner also gives up its layout
            // space.
            this.bannerAd.setVisibility((hidden ? 8 : 0));
        }
    }

    protected final boolean loadBannerAd(String adUnitId, ViewGroup targetView) {
        // For pro users no AdView is made, so bannerAd stays null and the visibility and lifecycle
        // methods do nothing.
        if(ProVersionChecker.isProVersion(getActivity())) {
            return false;
        }

        bannerAd = new AdView(getActivity());
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(adUnitId);
        // The banner is attached to the container before the request is sent, so the ad shows in
        // place once it loads.
        targetView.addView(bannerAd);
        final AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getLogger().log(this.getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getLogger().log(this.getClass().getSimpleName() + " onStop");
    }

    @Override
    public void onDestroy() {
        if(this.bannerAd != null) {
            // Destroyed before super.onDestroy so the ad's resources go away while the fragment
            // still exists.
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(this.bannerAd != null) {
            this.bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(this.bannerAd != null) {
            this.bannerAd.resume();
        }
        super.onResume();
    }
}
