package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Callback method for performing a zoom in motion
 * on the tattoo image view
 */
final class ZoomInClickListener implements View.OnClickListener {
        private EffectFragment fragment;
        
        ZoomInClickListener(EffectFragment frag) {
                fragment = frag;
        }
        
        /**
         * Zooms the effect view in by a factor of 1.5
         */
        @Override
        public final void onClick(View v) {
                fragment.effectView.zoomToCenter(1.5f);
        }
}
