package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Click listener attached to the toggle button
 */
final class ToggleClickListener implements View.OnClickListener {
	/**
	 * A reference to the EditorHost whose state
	 * is being affected by the use of the toggle
	 */
        private EditorHost target;

	/**
	 * Constructs a ToggleClickListener for the specified view host
	 * 
	 * @param host A reference to the EditorHost for which to build the listener
	 */
        ToggleClickListener(EditorHost host) {
                target = host;
        }
        
        /**
         * Toggles the host's drawer:
         * opens it when it is closed, closes it otherwise
         */
        @Override
        public final void onClick(View v) {
            // The open state is read on every click, so the toggle stays in step even if other
            // input opened or closed the drawer.
            if(!target.drawerLayout.isDrawerOpen(target.gravity)) {
                    target.drawerLayout.openDrawer(target.gravity);
            } else {
                    target.drawerLayout.closeDrawer(target.gravity);
            }
        }
}
