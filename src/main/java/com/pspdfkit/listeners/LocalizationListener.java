/*
 * Callback returning strings for a resource id, locale and view, with optional format arguments,
 * and quantity strings for a count.
 */
package com.pspdfkit.listeners;

import android.content.Context;
import android.view.View;

import java.util.Locale;

public interface LocalizationListener {
    String getLocalizedQuantityString(Context context, int resId, Locale locale, View view, int quantity, Object... formatArgs);

    String getLocalizedString(Context context, int resId, Locale locale, View view);

    String getLocalizedString(Context context, int resId, Locale locale, View view, Object... formatArgs);
}
