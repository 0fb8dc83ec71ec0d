package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StringUtils {
    private StringUtils() {}

    /** The parts that are neither null nor empty, joined by the separator. */
    @NonNull
    public static String joinWithSeparator(@NonNull String separator, @Nullable String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) continue;
            if (joined.length() > 0) joined.append(separator);
            joined.append(part);
        }
        return joined.toString();
    }

    /** Puts a space in place of each line break, so that the text runs on as one line. */
    @NonNull
    public static String removeLineBreaks(@NonNull String text) {
        return text.replaceAll("\\R", " ");
    }
}
