package com.pspdfkit.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Supplier;

/**
 * The SDK's log: messages go to Android's log under the given tag; a message with arguments is
 * formatted with {@link String#format}.
 */
public final class PdfLog {

    private PdfLog() {
    }

    private static String format(@NonNull String message, @Nullable Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void v(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.v(tag, format(message, args));
    }

    public static void v(@NonNull String tag, @NonNull Supplier<String> message) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message.get());
        }
    }

    public static void d(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void d(@NonNull String tag, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        Log.d(tag, format(message, args), throwable);
    }

    public static void i(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void w(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void w(@NonNull String tag, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        Log.w(tag, format(message, args), throwable);
    }

    public static void e(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void e(@NonNull String tag, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        Log.e(tag, format(message, args), throwable);
    }
}
