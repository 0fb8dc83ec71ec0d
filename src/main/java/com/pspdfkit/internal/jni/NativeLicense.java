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

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeLicense {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
