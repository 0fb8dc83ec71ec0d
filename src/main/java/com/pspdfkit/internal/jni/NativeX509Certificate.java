package com.pspdfkit.internal.jni;

import java.util.ArrayList;
import java.util.EnumSet;

/** An X.509 certificate held by the engine. */
public abstract class NativeX509Certificate {
    /** The certificates that DER or PEM data holds. */
    public static ArrayList<NativeX509Certificate> createFromData(byte[] data, EnumSet<NativeX509ParseOptions> options) {
        return engine.Signing.certificatesFromData(data, options);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeX509Certificate {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
