package com.pspdfkit.listeners;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

/**
 * Told what happens to the document shown. (Only the members that the document view calls.)
 */
public interface DocumentListener {
    void onPageChanged(@NonNull PdfDocument document, int pageIndex);

    void onDocumentZoomed(@NonNull PdfDocument document, int pageIndex, float scaleFactor);
}
