/*
 * Each lookup first resolves Resources for the requested locale, then reads a plain, formatted or
 * plural string from them.
 */
package com.pspdfkit.listeners;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Looks strings up in the app's resources, in the given locale.
 */
public class DefaultLocalizationListener implements LocalizationListener {

    @NonNull
    private static Resources resources(@NonNull Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        // A null locale, or one equal to the first locale of the current configuration, reuses the
        // context's own Resources without building anything.
        if (locale == null || locale.equals(configuration.getLocales().get(0))) {
            return context.getResources();
        }
        // The copy leaves the context's configuration untouched; each call with any other locale
        // creates a new configuration context.
        Configuration localized = new Configuration(configuration);
        localized.setLocale(locale);
        return context.createConfigurationContext(localized).getResources();
    }

    @Override
    public String getLocalizedQuantityString(Context context, int resId, Locale locale, View view, int quantity, Object... formatArgs) {
        // The quantity picks the plural form by the rules of the resolved locale, and formatArgs
        // then fill it in.
        return resources(context, locale).getQuantityString(resId, quantity, formatArgs);
    }

    @Override
    public String getLocalizedString(Context context, int resId, Locale locale, View view) {
        return resources(context, locale).getString(resId);
    }

    @Override
    public String getLocalizedString(Context context, int resId, Locale locale, View view, Object... formatArgs) {
        return resources(context, locale).getString(resId, formatArgs);
    }
}
