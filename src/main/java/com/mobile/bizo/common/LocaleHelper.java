package com.mobile.bizo.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocaleHelper {

    /**
     * @return current language of device (lower case)
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
    }

    /**
     * @return ISO country code of the SIM or of the network, or null if unknown
     */
    public static String getUserCountryFromTelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        if (country == null || country.length() == 0) {
            country = telephonyManager.getNetworkCountryIso();
        }
        return country == null || country.length() == 0 ? null : country.toLowerCase(Locale.US);
    }
}
