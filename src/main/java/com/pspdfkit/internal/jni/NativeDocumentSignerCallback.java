package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/** Told how a signing ended: its status, and the error's text when it failed. */
public abstract class NativeDocumentSignerCallback {
    public abstract void complete(NativeDocumentSignerStatus status, NativeDataSink remainingDataSink, String errorText,
                                  ArrayList<Long> trustedUserConsent);

    /** The native engine's objects of this type; its stand-in makes none. */
    public abstract static class CppProxy extends NativeDocumentSignerCallback {
        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
