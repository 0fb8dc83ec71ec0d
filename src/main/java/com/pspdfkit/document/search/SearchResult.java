package com.pspdfkit.document.search;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;

import java.util.Collections;
import java.util.List;

/** A place in a document's text that a {@link TextSearch} found, with the text around it. */
public final class SearchResult {
    @NonNull public final PdfDocument document;
    public final int pageIndex;
    @NonNull public final TextSnippet snippet;
    /** The rectangles of the found text on its page, in PDF coordinates. */
    @NonNull public final List<RectF> pageRects;

    public SearchResult(@NonNull PdfDocument document, int pageIndex, @NonNull TextSnippet snippet) {
        this(document, pageIndex, snippet, Collections.emptyList());
    }

    public SearchResult(@NonNull PdfDocument document, int pageIndex, @NonNull TextSnippet snippet, @NonNull List<RectF> pageRects) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.snippet = snippet;
        this.pageRects = pageRects;
    }

    /** The text around a result. */
    public static final class TextSnippet {
        @NonNull public final String text;

        public TextSnippet(@NonNull String text) {
            this.text = text;
        }
    }
}
