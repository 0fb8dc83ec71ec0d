package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;

public final class StringUtils {
    private StringUtils() {}

    /** Puts a space in place of each line break, so that the text runs on as one line. */
    @NonNull
    public static String removeLineBreaks(@NonNull String text) {
        return text.replaceAll("\\R", " ");
    }
}
