/*
 * Describes one page that new pages can be copied from: the source document and page index, which
 * NewPageDialog passes to NewPage.fromPage, the name listed in that dialog, and an optional
 * preview image. The constructor takes the index as given, so it must name a page of
 * sourceDocument.
 */
package com.pspdfkit.document.editor.page;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;

/** A page that new pages can be made from: a page of a document, with its name and preview. */
public final class PageTemplate {
    @NonNull private final PdfDocument sourceDocument;
    private final int sourcePageIndex;
    @NonNull private final String templateName;
    @Nullable private final Drawable previewImage;

    public PageTemplate(@NonNull PdfDocument sourceDocument, int sourcePageIndex, @NonNull String templateName, @Nullable Drawable previewImage) {
        this.sourceDocument = sourceDocument;
        this.sourcePageIndex = sourcePageIndex;
        this.templateName = templateName;
        this.previewImage = previewImage;
    }

    @NonNull
    public PdfDocument getSourceDocument() {
        return sourceDocument;
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }

    @NonNull
    public String getTemplateName() {
        return templateName;
    }

    @Nullable
    public Drawable getPreviewImage() {
        return previewImage;
    }
}
