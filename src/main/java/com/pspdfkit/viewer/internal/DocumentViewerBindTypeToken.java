/*
 * Type token giving the DocumentViewer key that appDependencies binds to DocumentViewerFactory,
 * yielding DocumentViewerImpl.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;
import com.pspdfkit.viewer.ui.activity.DocumentViewer;

public final class DocumentViewerBindTypeToken extends g<DocumentViewer> {
    DocumentViewerBindTypeToken() throws Throwable {
        super();
    }
}
