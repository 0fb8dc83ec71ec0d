package com.pspdfkit.jetpack.compose.interactors;

/** The listeners of a document view that shows an Instant document: those of any document, and its collaboration listener. */
public interface InstantDocumentManager extends DocumentManager {
    InstantDocumentListener getInstantListener();
}
