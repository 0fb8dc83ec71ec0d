package com.pspdfkit.internal.jni;

/**
 * This class contains default construction options.
 */
public final class NativeTextComparisonDefaults {
    /** Default text comparison options. */
    final static public NativeTextComparisonOptions OPTIONS = new NativeTextComparisonOptions(
            0,
            true,
            true,
            false);

    public NativeTextComparisonDefaults() {
    }

    @Override
    public String toString() {
        return "NativeTextComparisonDefaults" + "{" +
                '}';
    }
}
