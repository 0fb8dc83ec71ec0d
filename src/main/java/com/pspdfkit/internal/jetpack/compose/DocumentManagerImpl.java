/*
 * Keeps the four listeners passed to its constructor and returns each one unchanged from the
 * DocumentManager getters. All fields are final, so this set of listeners stays fixed from
 * construction onward.
 */
package com.pspdfkit.internal.jetpack.compose;

import com.pspdfkit.jetpack.compose.interactors.AnnotationListener;
import com.pspdfkit.jetpack.compose.interactors.DocumentListener;
import com.pspdfkit.jetpack.compose.interactors.DocumentManager;
import com.pspdfkit.jetpack.compose.interactors.FormListener;
import com.pspdfkit.jetpack.compose.interactors.UiListener;

public class DocumentManagerImpl implements DocumentManager {
    public static final int $stable = 8;
    private final AnnotationListener annotationListener;
    private final DocumentListener documentListener;
    private final FormListener formListener;
    private final UiListener uiListener;

    /**
     * The parameters come in document, annotation, UI, form order, which differs from the field
     * order; nothing is checked, so a null is stored and returned as given.
     */
    public DocumentManagerImpl(DocumentListener documentListener, AnnotationListener annotationListener, UiListener uiListener, FormListener formListener) {
        this.documentListener = documentListener;
        this.annotationListener = annotationListener;
        this.uiListener = uiListener;
        this.formListener = formListener;
    }

    @Override
    public AnnotationListener getAnnotationListener() {
        return this.annotationListener;
    }

    @Override
    public DocumentListener getDocumentListener() {
        return this.documentListener;
    }

    @Override
    public FormListener getFormListener() {
        return this.formListener;
    }

    @Override
    public UiListener getUiListener() {
        return this.uiListener;
    }
}
