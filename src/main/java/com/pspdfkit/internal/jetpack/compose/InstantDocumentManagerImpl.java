/*
 * Adds a fifth listener, an InstantDocumentListener, to DocumentManagerImpl and returns it from
 * getInstantListener. The other four listeners are still kept and returned by the superclass.
 */
package com.pspdfkit.internal.jetpack.compose;

import com.pspdfkit.jetpack.compose.interactors.AnnotationListener;
import com.pspdfkit.jetpack.compose.interactors.DocumentListener;
import com.pspdfkit.jetpack.compose.interactors.FormListener;
import com.pspdfkit.jetpack.compose.interactors.InstantDocumentListener;
import com.pspdfkit.jetpack.compose.interactors.InstantDocumentManager;
import com.pspdfkit.jetpack.compose.interactors.UiListener;

public final class InstantDocumentManagerImpl extends DocumentManagerImpl implements InstantDocumentManager {
    public static final int $stable = 0;
    private final InstantDocumentListener instantListener;

    /**
     * The four shared listeners come first in the same order the superclass constructor expects,
     * and the InstantDocumentListener comes last.
     */
    public InstantDocumentManagerImpl(DocumentListener documentListener, AnnotationListener annotationListener, UiListener uiListener, FormListener formListener, InstantDocumentListener instantDocumentListener) {
        super(documentListener, annotationListener, uiListener, formListener);
        this.instantListener = instantDocumentListener;
    }

    @Override
    public InstantDocumentListener getInstantListener() {
        return this.instantListener;
    }
}
