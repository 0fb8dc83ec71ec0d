package com.pspdfkit.instant.client;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.instant.client.InternalInstantDocumentDescriptor;

/** Names a layer of a document on the server, as a token opens it. */
public final class InstantDocumentDescriptor {
    @NonNull private final InternalInstantDocumentDescriptor internal;

    InstantDocumentDescriptor(@NonNull InternalInstantDocumentDescriptor internal) {
        this.internal = internal;
    }

    @NonNull
    public String getDocumentId() {
        return internal.getDocumentId();
    }

    @NonNull
    public String getLayerName() {
        return internal.getLayerName();
    }

    @NonNull
    public InternalInstantDocumentDescriptor getInternal() {
        return internal;
    }
}
