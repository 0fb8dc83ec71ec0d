/*
 * Static helpers that resolve localized strings through the listener held by
 * LocalizationListenerProvider, passing the context's first configured locale and an optional
 * view. They also format the current date and time using Android's DateFormat, which follows the
 * device's date and time settings. Ellipsis variants append a single ellipsis character to the
 * resolved text. Quantity lookups also log a verbose message naming the resource entry.
 */
package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.pspdfkit.internal.utilities.logging.LogFormatter;
import com.pspdfkit.utils.PdfLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class LocalizationUtils {
    private static final String ELLIPSIS_STRING = "\u2026";
    private static final String LOG_TAG = "Nutri.LocalizationUtils";

    public static CharSequence getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    public static Locale getLocale(Context context) {
        // Takes the first entry of the configuration's locale list, the highest-priority locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getLocalizedDate(Context context) {
        return DateFormat.getDateFormat(context).format(Calendar.getInstance().getTime());
    }

    public static String getLocalizedDateTime(Context context) {
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        // Reads one Date and uses it for both parts, so near midnight the date and time cannot
        // come from two different moments.
        Date time = Calendar.getInstance().getTime();
        return dateFormat.format(time) + ", " + timeFormat.format(time);
    }

    public static String getLocalizedTime(Context context) {
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    public static String getQuantityString(final Context context, final int resId, View view, int quantity, Object... formatArgs) {
        String localizedQuantityString = LocalizationListenerProvider.INSTANCE.getLocalizationListener().getLocalizedQuantityString(context, resId, getLocale(context), view, quantity, formatArgs);
        // The log text, including the getResourceEntryName lookup, is built inside a lambda handed
        // to PdfLog rather than here.
        PdfLog.v(LOG_TAG, () -> localizeQuantityLogMessage(context, resId, quantity, localizedQuantityString, view));
        return localizedQuantityString;
    }

    public static String getString(Context context, int resId) {
        // Resolves the string with no view attached.
        return getString(context, resId, null);
    }

    public static String getStringWithEllipsis(Context context, int resId) {
        // Appends after resolving, so a string "Save" becomes "Save…".
        return getString(context, resId).concat(ELLIPSIS_STRING);
    }

    private static String localizeLogMessage(Context context, int resId, String localizedString, View view) {
        return LogFormatter.format("Localize [%s] to [%s] / [%s].", context.getResources().getResourceEntryName(resId), localizedString, view);
    }

    private static String localizeQuantityLogMessage(Context context, int resId, int quantity, String localizedString, View view) {
        return LogFormatter.format("Localize qty [%s][%d] to [%s] / [%s].", context.getResources().getResourceEntryName(resId), Integer.valueOf(quantity), localizedString, view);
    }

    /**
     * Unlike the overload without arguments, this forwards formatArgs to the listener's formatting
     * overload.
     */
    public static String getString(Context context, int resId, View view, Object... formatArgs) {
        return LocalizationListenerProvider.INSTANCE.getLocalizationListener().getLocalizedString(context, resId, getLocale(context), view, formatArgs);
    }

    private static String localizeLogMessageCopy(Context context, int resId, String localizedString, View view) {
        return LogFormatter.format("Localize [%s] to [%s] / [%s].", context.getResources().getResourceEntryName(resId), localizedString, view);
    }

    public static String getString(Context context, int resId, View view) {
        return LocalizationListenerProvider.INSTANCE.getLocalizationListener().getLocalizedString(context, resId, getLocale(context), view);
    }

    public static String getStringWithEllipsis(Context context, int resId, Object... formatArgs) {
        // Formats first and then appends, so the ellipsis always ends the result, even after
        // arguments are substituted.
        return getString(context, resId, null, formatArgs).concat(ELLIPSIS_STRING);
    }
}
