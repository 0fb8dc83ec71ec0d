package com.pspdfkit.internal.jni;

/** An engine type whose objects only the native engine makes; its stand-in makes none. */
public abstract class NativeDocumentSignerDelegate {
    public static final class CppProxy extends NativeDocumentSignerDelegate {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
