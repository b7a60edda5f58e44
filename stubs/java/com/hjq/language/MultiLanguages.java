/*
 * Stand-in for MultiLanguages (com.hjq.language, getActivity/MultiLanguages), which no registry here serves.
 * Keeps the app's chosen locale in SharedPreferences and applies it to the resources' configuration.
 */
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class MultiLanguages {
    private static final String PREFS = "multi_languages";
    private static final String KEY = "app_language";

    private MultiLanguages() {
    }

    /**
     * Applies the saved locale once; the library's init also hooks activity callbacks so later
     * activities get it.
     */
    public static void init(Application application) {
        Locale saved = getAppLanguage(application);
        if (saved != null) {
            apply(application, saved);
        }
    }

    /** Returns a context whose configuration carries the app's locale (the base itself when none is set). */
    public static Context attach(Context base) {
        Locale saved = getAppLanguage(base);
        if (saved == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(saved);
        return base.createConfigurationContext(config);
    }

    public static Locale getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static void setAppLanguage(Context context, Locale locale) {
        prefs(context).edit().putString(KEY, locale.toLanguageTag()).apply();
        apply(context, locale);
    }

    public static void clearAppLanguage(Context context) {
        prefs(context).edit().remove(KEY).apply();
        apply(context, getSystemLanguage(context));
    }

    /**
     * Gives null when nothing is saved, where the library's getAppLanguage falls back to the
     * system locale.
     */
    private static Locale getAppLanguage(Context context) {
        String tag = prefs(context).getString(KEY, null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        for (Resources res : new Resources[] {context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
