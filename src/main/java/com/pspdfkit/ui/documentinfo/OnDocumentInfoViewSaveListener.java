package com.pspdfkit.ui.documentinfo;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

/** Hears the document info view save the document's information that it edited. */
public interface OnDocumentInfoViewSaveListener {
    void onDocumentInfoChangesSaved(@NonNull PdfDocument document);
}
