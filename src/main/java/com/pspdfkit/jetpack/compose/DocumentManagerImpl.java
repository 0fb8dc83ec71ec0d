/*
 * An immutable holder. Both listeners are set once in the constructor and returned as they are by
 * the getters, so each call hands back the same instances.
 */
package com.pspdfkit.jetpack.compose;

/** Holds the two listeners that getDefaultDocumentManager builds. */
final class DocumentManagerImpl implements DocumentManager {
    private final DocumentListener documentListener;
    private final AnnotationListener annotationListener;

    DocumentManagerImpl(DocumentListener documentListener, AnnotationListener annotationListener) {
        this.documentListener = documentListener;
        this.annotationListener = annotationListener;
    }

    @Override
    public DocumentListener getDocumentListener() {
        return documentListener;
    }

    @Override
    public AnnotationListener getAnnotationListener() {
        return annotationListener;
    }
}
