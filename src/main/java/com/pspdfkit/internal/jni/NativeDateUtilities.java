package com.pspdfkit.internal.jni;

import java.util.Date;

/** Converts PDF date strings ("D:YYYYMMDDHHmmSSOHH'mm'"); the engine's stand-in does the work. */
public abstract class NativeDateUtilities {
    /** The date of a PDF date string, or null when it is not one. */
    public static Date stringToPdfDate(String pdfDate) {
        return engine.Engine.stringToPdfDate(pdfDate);
    }

    public static String pdfDateToString(Date date) {
        return engine.Engine.pdfDateToString(date);
    }

    public static final class CppProxy extends NativeDateUtilities {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
