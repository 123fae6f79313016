/*
 * Turns a touch that goes down and up within 200 ms into a click on the view, and forwards every
 * other event to the host's drawer layout. The down event is forwarded too. Forwarded events are
 * copies with all edge flags set, moved by half the container width: left for LEFT or START
 * gravity, right otherwise.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch event listener that turns short taps
 * into clicks and forwards the other touch events
 * to the host's drawer layout
 */
final class TapForwardingTouchListener implements View.OnTouchListener {
        private EditorHost host;
        /**
         * Set on each ACTION_DOWN and read on the following ACTION_UP.
         */
        private long lastDownTime;
                
        
        TapForwardingTouchListener(EditorHost host) {
                this.host = host;
        }
        
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                                lastDownTime = System.currentTimeMillis();
                                break;
                        case MotionEvent.ACTION_UP: 
                                // For example, a down at 1000 ms and an up at 1150 ms give 150 <
                                // 200, so the tap becomes a click and this up is not forwarded.
                                if(System.currentTimeMillis() - lastDownTime < 200) {
                                        v.performClick();
                                        return true;
                                }
                                break;
                }
                
                MotionEvent forwarded = MotionEvent.obtain(event);
                forwarded.setEdgeFlags(MotionEvent.EDGE_BOTTOM | MotionEvent.EDGE_LEFT | MotionEvent.EDGE_RIGHT | MotionEvent.EDGE_TOP);
                float dx = event.getRawX();
                float dy = event.getRawY();
                forwarded.setLocation(dx + ((host.gravity != Gravity.LEFT && host.gravity != Gravity.START) ? host.container.getWidth()/2 : -host.container.getWidth()/2), dy);
                host.drawerLayout.onTouchEvent(forwarded);
                // The copy from obtain is returned to the pool once the drawer layout has handled
                // it.
                forwarded.recycle();
                return true;
        }

}
