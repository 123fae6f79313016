/*
 * Application class that creates a logger, a font holder and the thumbnail bitmap cache when it
 * starts, then hands out shared services on demand. Ad managers, the analytics tracker, the
 * pictures manager, the config manager and the promo manager are each built lazily in synchronized
 * getters and reused afterwards. Their ad units, placement ids and URLs come from overridable
 * getters that throw NotImplementedException here, so a subclass must supply whichever ones its
 * callers reach. The logger and font holder are set only in onCreate.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;
import android.graphics.Typeface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.ads.AdManager;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigListsAddresses;
import com.mobile.bizo.common.LoggerSP;

import org.acra.ACRAConfiguration;

public class TattooLibraryApp extends AppLibraryApp {
    protected LoggerSP logger;

    private Tracker tracker;
    private PicturesManager preferenceStore;
    private ConfigDataManager configManager;

    private AdManager menuAdManager;
    private InterstitialAdManager promoManager;
    private AdManager saveAdManager;
    private AdManager alwaysOnAdManager;

    private LanguageTypeface fontHolder;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before the other startup steps so that they can already log.
        logger = new LoggerSP(getApplicationContext(), "loggerPreferences", 200);
        logger.log("TattooApp onCreate");

        fontHolder = createFontHolder();
        // The cache is given one sixteenth of the maximum heap in bytes; for example, a 256 MiB
        // heap yields 16777216.
        ThumbnailLoader.setCache(new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 16)));
    }

    @Override
    protected ACRAConfiguration createACRAConfiguration() {
        ACRAConfiguration builder = super.createACRAConfiguration();
        // Adds the same preference name the logger was given, so ACRA crash reports carry those
        // stored entries.
        builder.setAdditionalSharedPreferences(new String[]{"loggerPreferences"});
        return builder;
    }

    protected LanguageTypeface createFontHolder() {
        // Both branches below receive the same language list, so the set is identical whichever
        // typeface ends up loaded.
        String[] semiCursiviLanguages = {"af", "sq", "eu", "be", "bs", "br", "ca", "ch", "ny", "hr",
                "cs", "da", "nl", "en", "eo", "et", "fo", "fi", "fr", "fy", "gl", "de", "hu", "is",
                "it", "lv", "mg", "mt", "nn", "nb", "pl", "pt", "ro", "sr", "sk", "es", "sv", "tr",
                "cy"};

        LanguageTypeface fontHolder;

        // If building from the font asset throws a RuntimeException, the holder falls back to the
        // default typeface instead of failing app start.
        try {
            fontHolder = new LanguageTypeface(this, "new_rocker.ttf", semiCursiviLanguages);
        } catch (RuntimeException e) {
            fontHolder = new LanguageTypeface(Typeface.DEFAULT, semiCursiviLanguages);
        }

        return fontHolder;
    }

    public boolean isFullVersion() {
        return true;
    }

    public static String getFullVersionKey() {
        return "FULLVERSION";
    }

    public static String getProVersionKey() {
        return "pro_version";
    }

    public String getAppName() {
        return getString(getApplicationInfo().labelRes);
    }

    /**
     * Like the other throwing getters in this class, this must be overridden by a subclass before
     * anything calls it.
     */
    public String getMenuBannerAdUnit() {
        throw new NotImplementedException();
    }

    public String getEncodedKey() {
        throw new NotImplementedException();
    }

    public String getPromoKey() {
        throw new NotImplementedException();
    }

    public String getPromoPlacementId() {
        throw new NotImplementedException();
    }

    public String getMoreAppsUrl() {
        throw new NotImplementedException();
    }

    public boolean hasExtraContent() {
        throw new NotImplementedException();
    }

    public String[] getBlockConfigUrls() {
        throw new NotImplementedException();
    }

    public Intent createMainIntent() {
        return new Intent(getApplicationContext(), MainActivity.class);
    }

    public String getStoreUrl() {
        throw new NotImplementedException();
    }

    public String getShareBannerAdUnit() {
        throw new NotImplementedException();
    }

    public String getGalleryBannerPlacementId() {
        throw new NotImplementedException();
    }

    public String getAdUnitId() {
        throw new NotImplementedException();
    }

    protected String[] getConfigFallbackUrls() {
        throw new NotImplementedException();
    }

    protected String[] getConfigUrls() {
        throw new NotImplementedException();
    }

    protected String getInterstitialPlacementId() {
        throw new NotImplementedException();
    }

    protected String getTrackerId() {
        throw new NotImplementedException();
    }

    protected String getMenuAdUnit() {
        throw new NotImplementedException();
    }

    protected String getSaveAdUnit() {
        throw new NotImplementedException();
    }

    protected String getAlwaysOnAdUnit() {
        throw new NotImplementedException();
    }

    /**
     * Every ad manager built here is a LoggingAdManager tagged with the given name, so its
     * activity can be told apart from the others.
     */
    private AdManager createAdManager(String managerName, String adUnit) {
        return new LoggingAdManager(this, getApplicationContext(), adUnit, managerName);
    }

    /**
     * The ad unit getter is called only on first use, so an unoverridden getMenuAdUnit throws
     * here; the field then stays null and the next call tries again.
     */
    public final synchronized AdManager getMenuAdManager() {
        if (menuAdManager == null) {
            menuAdManager = createAdManager("MenuAdManager", getMenuAdUnit());
        }

        return menuAdManager;
    }

    public final synchronized AdManager getSaveAdManager() {
        if (saveAdManager == null) {
            saveAdManager = createAdManager("SaveAdManager", getSaveAdUnit());
        }
        return saveAdManager;
    }

    /**
     * Built directly as an AlwaysOnAdManager rather than through createAdManager, so it carries no
     * manager name.
     */
    public final synchronized AdManager getAlwaysOnAdManager() {
        if (alwaysOnAdManager == null) {
            alwaysOnAdManager = new AlwaysOnAdManager(this, getApplicationContext(), getAlwaysOnAdUnit());
        }
        return alwaysOnAdManager;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public final LoggerSP getLogger() {
        return logger;
    }

    /**
     * The tracker comes from the GoogleAnalytics instance and is created once with the subclass's
     * tracker id.
     */
    public final synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(getTrackerId());
        }
        return tracker;
    }

    public final synchronized PicturesManager getPreferenceStore() {
        if (preferenceStore == null) {
            preferenceStore = new PicturesManager(getApplicationContext());
        }
        return preferenceStore;
    }

    public final synchronized ConfigDataManager getConfigManager() {
        if (configManager == null) {
            // Combines the primary and fallback URL lists; both getters must be overridden or
            // construction throws.
            ConfigListsAddresses addresses = new ConfigListsAddresses(getConfigUrls(), getConfigFallbackUrls());
            configManager = new ConfigDataManager(getApplicationContext(), addresses, "extraTattoos");
            // The gfx download configuration is added inside the null check, so it is registered
            // exactly once however often the getter is called.
            configManager.getAdditionalDownloadConfigurations().add(new GfxDataConfiguration(this, "gfx", AdController.getGfxDirectory(getApplicationContext()), true));
        }
        return configManager;
    }

    public final synchronized InterstitialAdManager getPromoManager() {
        if (promoManager == null) {
            promoManager = new AppAdManager(this, getApplicationContext(), getPromoPlacementId());
        }

        return promoManager;
    }
    
    /**
     * Not synchronized, because the field is assigned only in onCreate; it returns null before
     * that.
     */
    public final LanguageTypeface getFontHolder() {
    	return fontHolder;
    }
}
