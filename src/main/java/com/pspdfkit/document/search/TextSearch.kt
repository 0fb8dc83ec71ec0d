package com.pspdfkit.document.search

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.jni.NativeCompareOptionsFlags
import com.pspdfkit.internal.model.InternalPdfDocument
import java.util.EnumSet

/** Searches a document's text, ignoring case and diacritics; results come page by page, in text order. */
class TextSearch(private val document: PdfDocument) {
    fun performSearch(query: String): List<SearchResult> =
        (document as InternalPdfDocument).nativeDocument
            .search(query, EnumSet.of(NativeCompareOptionsFlags.CASE_INSENSITIVE, NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE))
            .map { SearchResult(document, it.pageIndex, SearchResult.TextSnippet(it.previewText)) }
}
