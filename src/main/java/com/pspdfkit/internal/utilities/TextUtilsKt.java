/*
 * Sets a TextView's text, cutting strings longer than 20 characters to their first 17 plus "...",
 * so a 25-character string is shown as exactly 20 characters.
 */
package com.pspdfkit.internal.utilities;

import android.widget.TextView;

public final class TextUtilsKt {
    private static final int DEFAULT_TEXT_LENGTH_LIMIT = 20;

    public static final void setTextWithFixedLength(TextView textView, String text) {
        if (text.length() > DEFAULT_TEXT_LENGTH_LIMIT) {
            StringBuilder sb = new StringBuilder();
            sb.append(text.substring(0, DEFAULT_TEXT_LENGTH_LIMIT - 3));
            sb.append("...");
            text = sb.toString();
        }
        textView.setText(text);
    }
}
