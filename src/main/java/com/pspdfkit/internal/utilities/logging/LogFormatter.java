/*
 * Formats log text with the default locale and combines a formatted message with a throwable's
 * stack trace.
 */
package com.pspdfkit.internal.utilities.logging;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;


public final class LogFormatter {

    /**
     * Uses the default locale, so numbers follow that locale's separators.
     */
    public static final String format(String format, Object... args) {
        Locale locale = Locale.getDefault();
        Object[] copyOf = Arrays.copyOf(args, args.length);
        return String.format(locale, format, Arrays.copyOf(copyOf, copyOf.length));
    }

    public static final String format(Throwable throwable, String tag, Object[] args) {
        String formattedTag;
        if (tag == null) {
            formattedTag = null;
        } else {
            // The tag serves as the format string only when arguments are present, so a tag
            // holding a percent sign with no arguments is returned as written.
            formattedTag = args.length == 0 ? tag : format(tag, Arrays.copyOf(args, args.length));
        }
        // Yields tag plus newline plus stack trace, only the stack trace, only the tag, or an
        // empty string when both are null. For example, tag "x=%d" with argument 5 and no
        // throwable gives "x=5".
        if (formattedTag != null && throwable != null) {
            return formattedTag + "\n" + Log.getStackTraceString(throwable);
        } else if (formattedTag == null) {
            if (throwable != null) {
                return Log.getStackTraceString(throwable);
            }
            formattedTag = "";
        }
        return formattedTag;
    }
}
