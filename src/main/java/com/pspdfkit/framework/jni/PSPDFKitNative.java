package com.pspdfkit.framework.jni;

/** Settings of the native engine library. */
public final class PSPDFKitNative {
    private PSPDFKitNative() {}

    /** Where the engine writes its crash dumps. */
    public static void setNativeCrashPath(String path) {
        engine.Engine.setNativeCrashPath(path);
    }
}
