package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.NativeDocument;

/**
 * The collaboration engine's client of one server: it keeps the server's documents under its data
 * directory. The native engine is not here; {@code engine.instant.ServerClient} stands in for it.
 */
public abstract class NativeServerClient {
    /** The layer of the document that the token opens; downloads the document first if needed. */
    public abstract NativeServerDocumentLayerResult getLayer(NativeInstantJWT jwt);

    /** The engine's document of a layer, opened from the downloaded file. */
    public abstract NativeDocument openDocument(NativeServerDocumentLayer layer);

    /** Deletes every document that this client keeps. */
    public abstract NativeInstantError removeLocalStorage();

    public static NativeServerClientResult create(String dataDirectory, String serverUrl) {
        return engine.instant.ServerClient.newClient(dataDirectory, serverUrl);
    }

    public abstract static class CppProxy extends NativeServerClient {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
