/*
 * Gives the Wi-Fi receiver base class a new extra-tattoos content helper on each request.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.content.AbstractContentWifiReceiver;
import com.mobile.bizo.content.ContentHelper;

public class ContentWifiReceiver extends AbstractContentWifiReceiver {
    @Override
    public final ContentHelper getContentHelper() {
        return new ExtraTattoosContentHelper();
    }
}
