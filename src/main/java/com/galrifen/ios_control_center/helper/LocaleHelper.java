/*
 * Both entry points build the same configuration: onAttach returns a new context and leaves the
 * given one as it was, while setLocale changes the given context's resources in place.
 */
package com.galrifen.ios_control_center.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.SharedPreferenceUtils;

import java.util.Locale;

/**
 * Applies the language stored under LANGUAGE_KEY to a screen's resources.
 */
public class LocaleHelper {

    /**
     * Wraps the base context of a screen in the stored language ("en" when none is stored).
     */
    public static Context onAttach(Context context) {
        String code = SharedPreferenceUtils.getInstance(context).getString(GlobalConstant.LANGUAGE_KEY, "en");
        return context.createConfigurationContext(configuration(context, code));
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String code) {
        context.getResources().updateConfiguration(configuration(context, code), context.getResources().getDisplayMetrics());
    }

    /**
     * The context's configuration in the given language, which also becomes the default locale.
     */
    private static Configuration configuration(Context context, String code) {
        // Built from a language code alone, e.g. "fr", with no country; setDefault also changes
        // the process-wide default used by formatting.
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        // Copied so the other settings of the current configuration are kept.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return config;
    }
}
