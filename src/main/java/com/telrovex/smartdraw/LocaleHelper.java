package com.telrovex.smartdraw;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the app language in the "LANG" key of the default SharedPreferences and gives back a
 * Context whose resources use it. "ru" is applied as ru_RU, as the screens do.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("LANG", "en");
        return setLocale(context, lang);
    }

    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LANG", language).commit();

        Locale locale = language.equals("ru") ? new Locale("ru", "RU") : new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
