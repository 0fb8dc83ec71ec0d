/*
 * Keeps at most one text-to-speech runner, held in a static field shared by all callers. speak
 * first cancels any runner in progress, then starts a new one only for non-null text, while
 * cancelSpeechInProgress destroys the current runner and clears the field.
 */
package com.pspdfkit.internal.text;

import android.annotation.SuppressLint;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextToSpeechProvider {
    @SuppressLint("StaticFieldLeak")
    private static TextToSpeechRunner currentTTSRunner;

    private TextToSpeechProvider() {}

    public static final TextToSpeechProvider INSTANCE = new TextToSpeechProvider();

    public static final void speak(@NotNull final Context context, @Nullable final String text) {
        cancelSpeechInProgress();
        // Because cancelling runs first, passing null text still stops any current speech.
        if (text != null) {
            currentTTSRunner = new TextToSpeechRunner(context, text);
        }
    }

    public static final void cancelSpeechInProgress() {
        if (currentTTSRunner != null) {
            currentTTSRunner.destroy();
        }
        currentTTSRunner = null;
    }
}
