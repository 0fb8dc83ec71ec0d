/*
 * Receives log messages from the native layer and forwards them to PdfLog at the matching Android
 * priority, substituting its own tag when the native side supplies none.
 */
package com.pspdfkit.internal.utilities.logging;

import com.pspdfkit.internal.jni.NativeLoggingLevel;
import com.pspdfkit.internal.jni.NativePlatformLogger;
import com.pspdfkit.utils.PdfLog;

public class CoreLogHandler extends NativePlatformLogger {
    /**
     * Fallback tag used whenever the native tag is null.
     */
    private final String LOG_TAG = "Nutri.CoreLogHandler";

    @Override
    public void log(NativeLoggingLevel level, String tag, String message) {
        // INFO, WARN and DEBUG map to their namesakes, TRACE maps to verbose, and ERROR and
        // CRITICAL both map to error. A null level throws NullPointerException from the switch.
        switch (level) {
            case INFO:
                String infoTag = tag;
                if (tag == null) {
                    infoTag = this.LOG_TAG;
                }
                PdfLog.i(infoTag, message);
                return;
            case WARN:
                String warnTag = tag;
                if (tag == null) {
                    warnTag = this.LOG_TAG;
                }
                PdfLog.w(warnTag, message);
                return;
            case DEBUG:
                String debugTag = tag;
                if (tag == null) {
                    debugTag = this.LOG_TAG;
                }
                PdfLog.d(debugTag, message);
                return;
            case TRACE:
                String traceTag = tag;
                if (tag == null) {
                    traceTag = this.LOG_TAG;
                }
                PdfLog.v(traceTag, message);
                return;
            case ERROR:
            case CRITICAL:
                String errorTag = tag;
                if (tag == null) {
                    errorTag = this.LOG_TAG;
                }
                PdfLog.e(errorTag, message);
                return;
            // Levels not listed above are dropped without logging.
            default:
                return;
        }
    }
}
