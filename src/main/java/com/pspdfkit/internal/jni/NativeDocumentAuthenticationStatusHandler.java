package com.pspdfkit.internal.jni;

/** An engine type whose objects only the native engine makes; its stand-in makes none. */
public abstract class NativeDocumentAuthenticationStatusHandler {
    public static final class CppProxy extends NativeDocumentAuthenticationStatusHandler {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
