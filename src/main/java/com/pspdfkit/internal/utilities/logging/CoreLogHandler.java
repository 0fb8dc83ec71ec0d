package com.pspdfkit.internal.utilities.logging;

import com.pspdfkit.internal.jni.NativeLoggingLevel;
import com.pspdfkit.internal.jni.NativePlatformLogger;
import com.pspdfkit.utils.PdfLog;

/**
 * Forwards messages from the native core to PdfLog at the matching Android level.
 */
public class CoreLogHandler extends NativePlatformLogger {
    private final String LOG_TAG = "Nutri.CoreLogHandler";

    @Override
    public void log(NativeLoggingLevel level, String tag, String message) {
        switch (level) {
            // In every branch, a null tag falls back to this class's LOG_TAG.
            case INFO:
                String it = tag;
                if (tag == null) {
                    it = this.LOG_TAG;
                }
                PdfLog.i(it, message);
                return;
            case WARN:
                String it2 = tag;
                if (tag == null) {
                    it2 = this.LOG_TAG;
                }
                PdfLog.w(it2, message);
                return;
            case DEBUG:
                String it3 = tag;
                if (tag == null) {
                    it3 = this.LOG_TAG;
                }
                PdfLog.d(it3, message);
                return;
            // TRACE has no Android counterpart, so it goes to verbose.
            case TRACE:
                String it4 = tag;
                if (tag == null) {
                    it4 = this.LOG_TAG;
                }
                PdfLog.v(it4, message);
                return;
            // CRITICAL shares the error level with ERROR.
            case ERROR:
            case CRITICAL:
                String it5 = tag;
                if (tag == null) {
                    it5 = this.LOG_TAG;
                }
                PdfLog.e(it5, message);
                return;
            // Unknown levels are dropped without logging.
            default:
                return;
        }
    }
}
