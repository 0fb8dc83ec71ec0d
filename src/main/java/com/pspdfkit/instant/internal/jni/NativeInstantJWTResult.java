package com.pspdfkit.instant.internal.jni;

/** Either a token or the error of reading one. */
public abstract class NativeInstantJWTResult {
    public abstract boolean isError();

    public abstract NativeInstantJWT value();

    public abstract NativeInstantError error();

    public abstract static class CppProxy extends NativeInstantJWTResult {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
