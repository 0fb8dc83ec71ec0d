/*
 * Loads a native library through ReLinker and routes ReLinker's log messages to PdfLog at debug
 * level under one tag.
 */
package com.pspdfkit.framework.jni;

import android.content.Context;

import com.d.a.ReLinker;
import com.pspdfkit.utils.PdfLog;

final class ReLinkerLoader {

    private final static String LOG_TAG = "PSPDFKit.ReLinker";

    static void loadLibrary(Context context, String libName) {
        // Passes a fixed version string along with the library name.
        ReLinker.load(context, libName, "5.2.1");
    }

    static final class Logger implements ReLinker.Logger {
        /**
         * A private constructor means only ReLinkerLoader code can create this logger.
         */
        private Logger(){}
        @Override
        public final void log( final String message) {
            PdfLog.d(ReLinkerLoader.LOG_TAG, message);
        }
    }
}
