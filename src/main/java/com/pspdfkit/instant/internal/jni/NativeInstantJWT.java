package com.pspdfkit.instant.internal.jni;

/** A token of the collaboration server, with the document and layer that it opens. */
public abstract class NativeInstantJWT {
    public abstract String rawValue();

    public abstract String getDocumentId();

    public abstract String getLayerName();

    /** The token read from its text, or an error if it is no such token. */
    public static NativeInstantJWTResult create(String rawValue) {
        return engine.instant.ServerClient.parseJwt(rawValue);
    }

    public abstract static class CppProxy extends NativeInstantJWT {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
