/*
 * Type token RenderedDocumentCoverProviderFactory uses to build its DocumentStore lookup key.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

public final class ProviderDocumentStoreTypeToken extends g<DocumentStore> {
    ProviderDocumentStoreTypeToken() throws Throwable {
        super();
    }
}
