/*
 * Gives the boot receiver base class a new extra-tattoos content helper on each request.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.content.AbstractContentBootReceiver;
import com.mobile.bizo.content.ContentHelper;

public class ContentBootReceiver extends AbstractContentBootReceiver {
    @Override
    public final ContentHelper getContentHelper() {
        return new ExtraTattoosContentHelper();
    }
}
