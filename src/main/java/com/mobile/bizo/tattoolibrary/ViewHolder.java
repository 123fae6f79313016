/*
 * Holds a row's title and icon views so the adapter can skip repeated lookups on recycled rows.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;

final class ViewHolder {
    public final TextFitTextView title;
    public final ImageView icon;

    public ViewHolder(TextFitTextView title, ImageView icon) {
        this.title = title;
        this.icon = icon;
    }
}
