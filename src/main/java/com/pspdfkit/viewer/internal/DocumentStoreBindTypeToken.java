/*
 * Type token giving the DocumentStore key bound to DatabaseDocumentStoreFactory in
 * appDependencies.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

public final class DocumentStoreBindTypeToken extends g<DocumentStore> {
    DocumentStoreBindTypeToken() throws Throwable {
        super();
    }
}
