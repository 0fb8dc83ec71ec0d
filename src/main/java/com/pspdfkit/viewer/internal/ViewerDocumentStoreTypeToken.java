/*
 * Type token DocumentViewerFactory uses to build its DocumentStore lookup key.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

public final class ViewerDocumentStoreTypeToken extends g<DocumentStore> {
    ViewerDocumentStoreTypeToken() throws Throwable {
        super();
    }
}
