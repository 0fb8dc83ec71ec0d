package com.pspdfkit.internal.views.contentediting.textinputivew;

import org.jetbrains.annotations.NotNull;

public final class ContentEditingInputConnectionKt {
    private static final String LOG_TAG = "ContentEditingInputConnection";
    private static final int SNAPSHOT_TEXT_LENGTH = 1024;

    /**
     * Returns true if the range [composingStart, composingEnd) of the text matches the given composing text.
     */
    public static final boolean isComposingTextUnchanged(@NotNull String text, int composingStart, int composingEnd, @NotNull String currentComposingText) {
        // The length test short-circuits, so regionMatches runs only when the range length matches; for
        // example, start 3 and end 7 need four characters.
        return composingEnd - composingStart == currentComposingText.length() && text.regionMatches(false, composingStart, currentComposingText, 0, currentComposingText.length());
    }
}
