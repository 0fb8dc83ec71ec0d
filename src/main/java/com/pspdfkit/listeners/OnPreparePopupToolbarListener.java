package com.pspdfkit.listeners;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.toolbar.popup.AnnotationPopupToolbar;
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar;

/**
 * Hands the text selection popup toolbar to the implementer for preparation.
 */
public interface OnPreparePopupToolbarListener {
    void onPrepareTextSelectionPopupToolbar(PdfTextSelectionPopupToolbar pdfTextSelectionPopupToolbar);

    /** The popup toolbar of the annotations selected on a page, before it shows. */
    default void onPrepareAnnotationPopupToolbar(@NonNull AnnotationPopupToolbar toolbar) {
    }
}
