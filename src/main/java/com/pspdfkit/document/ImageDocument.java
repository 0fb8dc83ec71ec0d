package com.pspdfkit.document;

import androidx.annotation.NonNull;

/** An image opened as a document: a one-page PDF whose page shows the image. */
public final class ImageDocument {
    @NonNull private final PdfDocument document;

    ImageDocument(@NonNull PdfDocument document) {
        this.document = document;
    }

    /** The one-page document that shows the image. */
    @NonNull
    public PdfDocument getDocument() {
        return document;
    }
}
