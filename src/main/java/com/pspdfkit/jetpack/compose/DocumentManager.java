package com.pspdfkit.jetpack.compose;

/** The listeners that a DocumentView reports its document's events to. */
public interface DocumentManager {
    DocumentListener getDocumentListener();

    AnnotationListener getAnnotationListener();
}
