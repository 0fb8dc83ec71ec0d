/*
 * Binds one client to one native document layer and owns the delegate for that layer: the
 * constructor installs the delegate on the layer, so the delegate hears the layer's callbacks from
 * then on. The document id and layer name are read from the layer on every call rather than
 * stored.
 */
package com.pspdfkit.internal.instant.client;

import androidx.annotation.NonNull;

import com.pspdfkit.instant.client.InstantClient;
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayer;

/** A document layer of a client, with the delegate that hears of its syncs. */
public final class InternalInstantDocumentDescriptor {
    @NonNull private final InstantClient client;
    @NonNull private final NativeServerDocumentLayer nativeServerDocumentLayer;
    /**
     * One delegate per descriptor; the document created for this descriptor registers itself on it
     * as its document.
     */
    @NonNull private final InstantDocumentDelegate documentDelegate = new InstantDocumentDelegate();

    public InternalInstantDocumentDescriptor(@NonNull InstantClient client, @NonNull NativeServerDocumentLayer nativeServerDocumentLayer) {
        this.client = client;
        this.nativeServerDocumentLayer = nativeServerDocumentLayer;
        nativeServerDocumentLayer.setDelegate(documentDelegate);
    }

    @NonNull
    public InstantClient getClient() {
        return client;
    }

    @NonNull
    public NativeServerDocumentLayer getNativeServerDocumentLayer() {
        return nativeServerDocumentLayer;
    }

    @NonNull
    public InstantDocumentDelegate getDocumentDelegate() {
        return documentDelegate;
    }

    @NonNull
    public String getDocumentId() {
        return nativeServerDocumentLayer.getDocumentIdentifier();
    }

    @NonNull
    public String getLayerName() {
        return nativeServerDocumentLayer.getLayerName();
    }
}
