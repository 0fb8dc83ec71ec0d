package com.pspdfkit.internal.jni;

import java.util.EnumSet;

/** The licence held by the engine; its stand-in grants nothing. */
public abstract class NativeLicense {
    public abstract boolean supportsFeatures(EnumSet<NativeLicenseFeatures> features);

    public abstract NativeSignatureFeatureAvailability signatureFeatureAvailability();

    public static NativeLicense license() {
        return engine.Engine.license();
    }

    public static String rawJsonString() {
        return engine.Engine.license().toString();
    }
}
