/*
 * Sends each message to Logcat at its priority, with a throwable's stack trace added on a new line
 * of the same entry.
 */
package com.pspdfkit.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Writes the SDK's log messages to Logcat. */
public class LogCatLogger implements PdfLog.Logger {
    @Override
    public void log(int priority, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        Log.println(priority, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
    }
}
