package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DefaultAppData extends AppData {
    private int bannerResId;

    private Integer textStringId;

    public DefaultAppData(int id, String url, Type type, String analyticsName, int bannerResId, Integer textStringId) {
        super(id, url, type, analyticsName);
        this.bannerResId = bannerResId;
        this.textStringId = textStringId;
    }

    public DefaultAppData(int id, String url, Type type, String analyticsName, int bannerResId) {
        this(id, url, type, analyticsName, bannerResId, null);
    }

    public int getBannerResId() {
        return bannerResId;
    }

    @Override
    public Drawable getBannerDrawable(Context context) {
        return context.getResources().getDrawable(bannerResId);
    }

    @Override
    public String getText(Context context) {
        return textStringId != null ? context.getString(textStringId) : super.getText(context);
    }
}
