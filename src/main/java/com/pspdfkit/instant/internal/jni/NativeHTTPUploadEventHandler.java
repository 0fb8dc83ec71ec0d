package com.pspdfkit.instant.internal.jni;

/** A collaboration engine type whose objects only the native engine makes; its stand-in makes none. */
public abstract class NativeHTTPUploadEventHandler {
    public static final class CppProxy extends NativeHTTPUploadEventHandler {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
