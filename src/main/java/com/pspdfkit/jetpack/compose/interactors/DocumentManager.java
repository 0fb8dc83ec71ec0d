package com.pspdfkit.jetpack.compose.interactors;

/** The listeners that a document view of the fragment form reports its document's events to. */
public interface DocumentManager {
    DocumentListener getDocumentListener();

    AnnotationListener getAnnotationListener();

    UiListener getUiListener();

    FormListener getFormListener();
}
