/*
 * Application base class that, at startup, preloads AsyncTask and, when isACRAEenabled returns
 * true, configures ACRA crash reporting and records the installer package name in the default
 * shared preferences. Subclasses customise it by overriding the protected hooks getAcraFormUri,
 * isACRAEenabled and createACRAConfiguration, and the public config-address getters.
 */
package com.mobile.bizo.common;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.moreapps.MoreAppsActivity;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Base application class which sets up ACRA crash reporting and stores the installer package name.
 */
@ReportsCrashes(formKey = "")
public class AppLibraryApp extends Application {

    public AppLibraryApp() {
        super();
    }

    public String[] getAdsConfigAddresses() {
        return AdsWindowActivity.DEFAULT_CONFIG_ADDRESSES;
    }

    public String[] getMoreAppsConfigAddresses() {
        return MoreAppsActivity.DEFAULT_CONFIG_ADDRESSES;
    }

    protected String getAcraFormUri() {
        return "https://collector.tracepot.com/YOUR_TRACEPOT_ID";
    }

    protected boolean isACRAEenabled() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        asyncTaskNoClassDefFoundWorkaround();
        
        // The installer name is saved only inside this branch, so disabling ACRA also skips it; a
        // null installer is stored as "unknown".
        if(isACRAEenabled()){
            initACRA();

            // Save installer package name in shared preferences
            String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());

            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("InstallerPackageName", installerPackageName != null ? installerPackageName : "unknown").apply();
        }
    }

    private void asyncTaskNoClassDefFoundWorkaround() {
        // Load AsyncTask class early; failures are ignored
        try {
            // Loading the class from onCreate runs its static initialisation on the main thread
            // before other code touches it.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
            // Ignore
        }
    }
    
    /**
     * The config must be complete before ACRA.setConfig and ACRA.init run; if setting silent mode
     * throws, the error is only logged and initialisation still goes ahead.
     */
    protected void initACRA() {
        ACRAConfiguration config = createACRAConfiguration();
        config.setFormUri(getAcraFormUri());

        config.setFormKey(""); 

        try {
            config.setMode(ReportingInteractionMode.SILENT);
        } catch (ACRAConfigurationException e) {
            Log.e("AppLibraryApp", "acra config set mode exception", e);
        }

        ACRA.setConfig(config);

        ACRA.init(this);
    }

    protected ACRAConfiguration createACRAConfiguration() {
        return ACRA.getConfig();
    }
}
