package com.pspdfkit.jetpack.compose.interactors;

import com.pspdfkit.internal.jetpack.compose.DocumentManagerImpl;
import com.pspdfkit.internal.jetpack.compose.InstantDocumentManagerImpl;

import androidx.compose.runtime.Composer;

/**
 * Builds document managers, replacing each listener argument that the defaults mask selects with the
 * matching set from DefaultListeners.
 */
public final class DocumentManagerKt {
    /**
     * Each set bit of defaults swaps one argument for its default: 1 documentListener, 2
     * annotationListener, 4 uiListener, 8 formListener. A clear bit keeps the caller's value, so
     * defaults = 5 keeps only the annotation and form listeners.
     */
    public static final DocumentManager getDefaultDocumentManager(DocumentListener documentListener, AnnotationListener annotationListener, UiListener uiListener, FormListener formListener, Composer composer, int changed, int defaults) {
        if ((defaults & 1) != 0) {
            documentListener = DefaultListeners.INSTANCE.documentListeners(null, null, null, null, null, null, null, null, null, null, null, composer, 0, 48, 2047);
        }
        if ((defaults & 2) != 0) {
            annotationListener = DefaultListeners.INSTANCE.annotationListeners(null, null, null, null, composer, 24576, 15);
        }
        if ((defaults & 4) != 0) {
            uiListener = DefaultListeners.INSTANCE.uiListeners(null, null, composer, 384, 3);
        }
        if ((defaults & 8) != 0) {
            formListener = DefaultListeners.INSTANCE.formListeners(null, null, null, null, null, null, null, null, null, null, null, null, composer, 0, 384, 4095);
        }
        return new DocumentManagerImpl(documentListener, annotationListener, uiListener, formListener);
    }

    /**
     * Same mask as above, plus bit 16 for instantDocumentListener; defaults = 31 defaults all five
     * listeners.
     */
    public static final InstantDocumentManager getDefaultInstantDocumentManager(DocumentListener documentListener, AnnotationListener annotationListener, UiListener uiListener, FormListener formListener, InstantDocumentListener instantDocumentListener, Composer composer, int changed, int defaults) {
        if ((defaults & 1) != 0) {
            documentListener = DefaultListeners.INSTANCE.documentListeners(null, null, null, null, null, null, null, null, null, null, null, composer, 0, 48, 2047);
        }
        if ((defaults & 2) != 0) {
            annotationListener = DefaultListeners.INSTANCE.annotationListeners(null, null, null, null, composer, 24576, 15);
        }
        if ((defaults & 4) != 0) {
            uiListener = DefaultListeners.INSTANCE.uiListeners(null, null, composer, 384, 3);
        }
        if ((defaults & 8) != 0) {
            formListener = DefaultListeners.INSTANCE.formListeners(null, null, null, null, null, null, null, null, null, null, null, null, composer, 0, 384, 4095);
        }
        if ((defaults & 16) != 0) {
            instantDocumentListener = DefaultListeners.INSTANCE.instantListeners(null, null, null, null, null, null, null, composer, 12582912, 127);
        }
        return new InstantDocumentManagerImpl(documentListener, annotationListener, uiListener, formListener, instantDocumentListener);
    }
}
