/*
 * Builds a DocumentManagerImpl from a document listener and an annotation listener inside a
 * Compose replace group. Either listener is replaced with a full default set when its bit in
 * defaults is set.
 */
package com.pspdfkit.jetpack.compose;

import androidx.compose.runtime.Composer;


public final class DocumentManagerKt {
    public static final DocumentManager getDefaultDocumentManager(DocumentListener documentListener, AnnotationListener annotationListener, Composer composer, int changed, int defaults) {
        Composer composerImpl = composer;
        composerImpl.startReplaceGroup(1238059033);
        if ((defaults & 1) != 0) {
            // Mask 2047 sets all eleven callback bits, so every document callback is a default
            // singleton.
            documentListener = DefaultListeners.INSTANCE.documentListeners(null, null, null, null, null, null, null, null, null, null, null, composerImpl, 0, 48, 2047);
        }
        if ((defaults & 2) != 0) {
            // Mask 7 sets the three annotation callback bits, so all three are defaults.
            annotationListener = DefaultListeners.INSTANCE.annotationListeners(null, null, null, composerImpl, 3072, 7);
        }
        DocumentManagerImpl documentManager = new DocumentManagerImpl(documentListener, annotationListener);
        composerImpl.endReplaceGroup();
        return documentManager;
    }
}
