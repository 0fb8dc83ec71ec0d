package com.pspdfkit.listeners;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.PopupToolbar;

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

    /** The popup toolbar of the content being edited on a page, before it shows at the point (PDF coordinates). */
    default void onPrepareContentEditingPopupToolbar(@NonNull PopupToolbar toolbar, int pageIndex, @NonNull PointF position) {
    }

    /** The popup toolbar of a long press on a page (paste, annotate), before it shows at the point (PDF coordinates). */
    default void onPrepareLongPressPopupToolbar(@NonNull PopupToolbar toolbar, int pageIndex, @NonNull PointF position) {
    }
}
