/*
 * Holds one promoted app entry (banner, link, type, package, text) and builds a list of them from
 * the raw string maps returned by ConfigDataManager.fromSharedPreferences. fromConfigDataManager
 * reads each map's plain keys as defaults and uses createLanguageMap to collect prefixed keys into
 * per-language maps. The banner URL, banner file and text getters then resolve through
 * getLocalizedString: first the current language's entry, then the entry under the empty-string
 * key, then the plain default. Entries whose type cannot be parsed are logged and dropped, and
 * entries whose package is in the excluded set are skipped.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppData {

    /**
     * Parsed from the raw type value by upper-casing it, so "market" and "Market" both give
     * MARKET; any other text makes valueOf throw and the entry is dropped.
     */
    public enum Type {
        MARKET,
        WEBPAGE,
        INVALID
    }

    public static final String TYPE_LABEL = "type";
    public static final String LINK_LABEL = "link";
    public static final String BANNER_LABEL = "banner";
    public static final String BANNER_FILEPATH_LABEL = "banner_filepath";
    public static final String PACKAGE_LABEL = "package";
    public static final String TEXT_LABEL = "text";

    private int id;
    private String bannerUrl;
    private Type type;
    private String link;
    private String bannerFilepath;
    private String packageName;
    private String text;

    /**
     * When filled by createLanguageMap, these are keyed by whatever follows the field's label in
     * the raw key, and the bare label's own value sits under the empty-string key as the fallback.
     */
    private Map<String, String> textPerLanguage = new HashMap<String, String>();
    private Map<String, String> bannerUrlPerLanguage = new HashMap<String, String>();
    private Map<String, String> bannerFilepathPerLanguage = new HashMap<String, String>();

    public AppData(int id) {
        super();
        this.id = id;
    }

    public AppData(int id, String bannerUrl, Type type, String link) {
        super();
        this.id = id;
        this.bannerUrl = bannerUrl;
        this.type = type;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getBannerUrl() {
        return getLocalizedString(bannerUrlPerLanguage, bannerUrl);
    }

    public Type getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getBannerFile() {
        return getLocalizedString(bannerFilepathPerLanguage, bannerFilepath);
    }

    public void setDefaultBannerFile(String bannerFilepath) {
        this.bannerFilepath = bannerFilepath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The context is not used; the text is resolved the same way as the banner fields.
     */
    public String getText(Context context) {
        return getLocalizedString(textPerLanguage, text);
    }

    public void setDefaultText(String text) {
        this.text = text;
    }

    public void setTextPerLanguage(Map<String, String> textPerLanguage) {
        this.textPerLanguage = textPerLanguage;
    }

    public void setBannerUrlPerLanguage(Map<String, String> bannerUrlPerLanguage) {
        this.bannerUrlPerLanguage = bannerUrlPerLanguage;
    }

    public void setBannerFilepathPerLanguage(Map<String, String> bannerFilepathPerLanguage) {
        this.bannerFilepathPerLanguage = bannerFilepathPerLanguage;
    }

    /**
     * Checks only the default banner URL, not the per-language ones, and rejects both a null type
     * and INVALID.
     */
    public boolean isValid() {
        return bannerUrl != null && type != null && type != Type.INVALID && link != null;
    }

    /**
     * Example: if LocaleHelper reports "de" and the map is {"": "Hi", "de": "Hallo"}, the result
     * is "Hallo"; for "fr" it falls back to "Hi"; with an empty map defaultString is returned,
     * which may be null.
     */
    private String getLocalizedString(Map<String, String> localizedStrings, String defaultString) {
        String currentLanguage = LocaleHelper.getCurrentLanguage();
        String localizedString = localizedStrings.get(currentLanguage);
        if(localizedString == null) {
            localizedString = localizedStrings.get("");
        }

        return localizedString != null ? localizedString : defaultString;
    }

    public Drawable getBannerDrawable(Context context) {
        return Drawable.createFromPath(getBannerFile());
    }

    public static List<AppData> fromConfigDataManager(ConfigDataManager configDataManager, Set<String> excluded) {
        List<AppData> result = new ArrayList<AppData>();

        // Raised only after an entry is added, so ids run 0, 1, 2 over the returned list with no
        // gaps for excluded or failed entries.
        int counter = 0;
        List<Map<String, String>> data = configDataManager.fromSharedPreferences();
        for (Map<String, String> appDataRaw : data) {
            try {
                String bannerUrl = appDataRaw.get(BANNER_LABEL);
                // A missing type value throws on the null toUpperCase call; that and an unknown
                // name are caught below and only skip this entry.
                Type type = Type.valueOf(appDataRaw.get(TYPE_LABEL).toUpperCase(Locale.US));
                String link = appDataRaw.get(LINK_LABEL);
                String bannerFilepath = appDataRaw.get(BANNER_FILEPATH_LABEL);
                String packageName = appDataRaw.get(PACKAGE_LABEL);
                String text = appDataRaw.get(TEXT_LABEL);

                AppData appData = new AppData(counter, bannerUrl, type, link);
                appData.setDefaultBannerFile(bannerFilepath);
                appData.setPackageName(packageName);
                appData.setDefaultText(text);
                
                // Each call scans the whole raw map, so the bare label key also lands in its
                // language map under the empty-string key.
                appData.setBannerUrlPerLanguage(createLanguageMap(BANNER_LABEL, appDataRaw));
                appData.setTextPerLanguage(createLanguageMap(TEXT_LABEL, appDataRaw));
                appData.setBannerFilepathPerLanguage(createLanguageMap(BANNER_FILEPATH_LABEL, appDataRaw));
                
                if (!excluded.contains(packageName)) {
                    result.add(appData);
                    counter++;
                }
            }
            catch (Throwable e) {
                Log.e("AppData", "Failed to create downloaded app data", e);
            }
        }

        return result;
    }
    
    /**
     * Builds a map from every raw key that starts with key, stored under the rest of that key; for
     * example key "text" with {"text": "Hi", "textde": "Hallo", "link": "x"} gives {"": "Hi",
     * "de": "Hallo"}.
     */
    public static Map<String, String> createLanguageMap(String key, Map<String, String> appDataRaw) {
        Map<String, String> result = new HashMap<String, String>();
        
        Iterator<Map.Entry<String, String>> it = appDataRaw.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if(entry.getKey().startsWith(key)) {
                result.put(entry.getKey().substring(key.length()), entry.getValue());
            }
        }
        
        return result;
    }

}
