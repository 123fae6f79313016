package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class LanguageTypeface {
    /**
     * Instance of typeface object
     */
    private Typeface typeface;

    /**
     * Set of using languages
     */
    private Set languages;

    /**
     * @param context - creating context
     * @param filepath - path to file with font. File must in assets folder.
     * @param usingLanguagesCodes - set of languages code which this typeface can be used to apply font
     */
    public LanguageTypeface(Context context, String filepath, String[] usingLanguagesCodes) {
        this(Typeface.createFromAsset(context.getAssets(), filepath), usingLanguagesCodes);
    }

    /**
     * @param typeface - instance of typeface object.
     * @param usingLanguagesCodes - set of languages code in array of strings which this typeface can be used to apply font
     */
    public LanguageTypeface(Typeface typeface, String[] usingLanguagesCodes) {
        this.typeface = typeface;
        this.languages = new HashSet();
        for(String s : Arrays.asList(usingLanguagesCodes))
            this.languages.add(s.toLowerCase(Locale.US));
    }

    public final boolean applyTypeface(TextView textView) {
        //accepts the language alone or the language followed by the country code
        if(!this.languages.contains(LanguageTypeface.currentLanguage())) {
            if(!this.languages.contains(LanguageTypeface.currentLanguage() + Locale.getDefault().getCountry().toLowerCase(Locale.US))) {
                return false;
            }
        }
        textView.setTypeface(this.typeface);

        return true;
    }

    /**
     * @return current language of device (lower case)
     */
    private static final String currentLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
    }
}
