/*
 * Keeps a static copy-on-write list of loggers, seeded with a LogCatLogger, and sends every
 * v/d/i/w/e call through one private log method, which formats the message once and passes it to
 * each logger in turn.
 */
package com.pspdfkit.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * The SDK's log: each message is formatted with its arguments and handed to every registered
 * {@link Logger}, with its Android priority ({@link Log#VERBOSE} to {@link Log#ERROR}).
 */
public final class PdfLog {

    /** Receives the log messages of the SDK. */
    public interface Logger {
        void log(int priority, @NonNull String tag, @NonNull String message, @Nullable Throwable throwable);
    }

    /**
     * Copy-on-write lets loggers be added or removed while log walks the list, since the loop sees
     * a snapshot.
     */
    private static final List<Logger> loggers = new CopyOnWriteArrayList<>();

    static {
        // Logcat output works with no setup; after removeAllLoggers, log returns at once.
        loggers.add(new LogCatLogger());
    }

    private PdfLog() {}

    public static void addLogger(@NonNull Logger logger) {
        // A logger already present by equals is not added again, so it isn't handed each message
        // twice.
        if (!loggers.contains(logger)) loggers.add(logger);
    }

    public static void removeLogger(@NonNull Logger logger) {
        loggers.remove(logger);
    }

    public static void removeAllLoggers() {
        loggers.clear();
    }

    public static void v(String tag, String message, Object... args) { log(Log.VERBOSE, tag, null, message, args); }
    public static void v(String tag, Throwable t, String message, Object... args) { log(Log.VERBOSE, tag, t, message, args); }
    /**
     * The supplier runs only if Log.isLoggable allows VERBOSE for the tag, so a costly message is
     * never built when skipped; no other overload checks this.
     */
    public static void v(String tag, Supplier<String> message) { if (Log.isLoggable(tag, Log.VERBOSE)) log(Log.VERBOSE, tag, null, message.get()); }
    public static void d(String tag, String message, Object... args) { log(Log.DEBUG, tag, null, message, args); }
    public static void d(String tag, Throwable t, String message, Object... args) { log(Log.DEBUG, tag, t, message, args); }
    public static void i(String tag, String message, Object... args) { log(Log.INFO, tag, null, message, args); }
    public static void i(String tag, Throwable t, String message, Object... args) { log(Log.INFO, tag, t, message, args); }
    public static void w(String tag, String message, Object... args) { log(Log.WARN, tag, null, message, args); }
    public static void w(String tag, Throwable t, String message, Object... args) { log(Log.WARN, tag, t, message, args); }
    public static void e(String tag, String message, Object... args) { log(Log.ERROR, tag, null, message, args); }
    public static void e(String tag, Throwable t, String message, Object... args) { log(Log.ERROR, tag, t, message, args); }

    private static void log(int priority, String tag, @Nullable Throwable t, String message, Object... args) {
        if (loggers.isEmpty()) return;
        String text = message;
        // Locale.US keeps number formatting the same on every device; for example "%d pages" with
        // 3 gives "3 pages", and with no arguments the message is used as is, so a lone % does no
        // harm.
        if (message != null && args != null && args.length > 0) {
            try {
                text = String.format(Locale.US, message, args);
            } catch (RuntimeException ignored) {
                // A message whose format doesn't fit its arguments is logged as it is.
            }
        }
        // A null message becomes the throwable's message ("null" if it has none) or an empty
        // string.
        if (text == null) text = t != null ? String.valueOf(t.getMessage()) : "";
        for (Logger logger : loggers) {
            // A null tag is logged as PdfLog.
            logger.log(priority, tag == null ? "PdfLog" : tag, text, t);
        }
    }
}
