package com.pspdfkit.document.search;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

/** A place in a document's text that a {@link TextSearch} found, with the text around it. */
public final class SearchResult {
    @NonNull public final PdfDocument document;
    public final int pageIndex;
    @NonNull public final TextSnippet snippet;

    public SearchResult(@NonNull PdfDocument document, int pageIndex, @NonNull TextSnippet snippet) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.snippet = snippet;
    }

    /** The text around a result. */
    public static final class TextSnippet {
        @NonNull public final String text;

        public TextSnippet(@NonNull String text) {
            this.text = text;
        }
    }
}
