/*
 * Holds app data whose banner image comes from a local drawable resource and whose text can come
 * from an optional string resource.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DefaultAppData extends AppData {
    private int bannerResId;

    private Integer textStringId;

    public DefaultAppData(int id, String bannerUrl, Type type, String link, int bannerResId, Integer textStringId) {
        super(id, bannerUrl, type, link);
        this.bannerResId = bannerResId;
        this.textStringId = textStringId;
    }

    public DefaultAppData(int id, String bannerUrl, Type type, String link, int bannerResId) {
        this(id, bannerUrl, type, link, bannerResId, null);
    }

    public int getBannerResId() {
        return bannerResId;
    }

    @Override
    public Drawable getBannerDrawable(Context context) {
        // Ignores the banner URL passed to the constructor and always loads the bundled resource.
        return context.getResources().getDrawable(bannerResId);
    }

    @Override
    public String getText(Context context) {
        // Without a string resource id, the text from AppData is used.
        return textStringId != null ? context.getString(textStringId) : super.getText(context);
    }
}
