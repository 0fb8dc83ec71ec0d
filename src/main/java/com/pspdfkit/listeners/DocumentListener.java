package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

/**
 * What happens to the document that a screen shows: loading, paging, taps, zoom and saving.
 * Each method has a default that does nothing; {@link #onDocumentSave} lets a save go ahead.
 */
public interface DocumentListener {
    default void onDocumentLoaded(@NonNull PdfDocument document) {}

    default void onDocumentLoadFailed(@NonNull Throwable exception) {}

    /** Called before a save; returning false cancels it. */
    default boolean onDocumentSave(@NonNull PdfDocument document, @NonNull DocumentSaveOptions saveOptions) {
        return true;
    }

    default void onDocumentSaved(@NonNull PdfDocument document) {}

    default void onDocumentSaveFailed(@NonNull PdfDocument document, @NonNull Throwable exception) {}

    default void onDocumentSaveCancelled(@Nullable PdfDocument document) {}

    /** Returning true consumes the tap. */
    default boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event,
                                @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        return false;
    }

    /** Returning true consumes the tap. */
    default boolean onDocumentClick() {
        return false;
    }

    default void onPageChanged(@NonNull PdfDocument document, int pageIndex) {}

    default void onDocumentZoomed(@NonNull PdfDocument document, int pageIndex, float scaleFactor) {}

    default void onPageUpdated(@NonNull PdfDocument document, int pageIndex) {}
}
