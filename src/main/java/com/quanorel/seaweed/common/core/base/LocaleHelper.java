/*
 * Gives back a Context whose resources use the stored language choice.
 */
package com.quanorel.seaweed.common.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives every page the language stored under SWAppPreference.LOCAL_LANGUAGE. The stored value is
 * an item of R.array.select_language: a language's name in that language (or a language tag).
 */
public class LocaleHelper {

    public static Context wrap(Context base, String language) {
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        // Changes a copy of the configuration, so base keeps its own locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(toLocale(language));
        return base.createConfigurationContext(config);
    }

    public static Locale toLocale(String language) {
        for (Locale locale : Locale.getAvailableLocales()) {
            // Example: "English" equals an English locale's name in English, which gives new
            // Locale("en") with no country.
            if (language.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                return new Locale(locale.getLanguage());
            }
        }
        // No name matched, so the text is read as a language tag such as "fr".
        return Locale.forLanguageTag(language);
    }
}
