package com.pspdfkit.document.search

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.jni.NativeCompareOptionsFlags
import com.pspdfkit.internal.model.InternalPdfDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.EnumSet

/** Searches a document's text, ignoring case and diacritics; results come page by page, in text order. */
class TextSearch(private val document: PdfDocument) {
    fun performSearch(query: String): List<SearchResult> =
        (document as InternalPdfDocument).nativeDocument
            .search(query, EnumSet.of(NativeCompareOptionsFlags.CASE_INSENSITIVE, NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE))
            .map { SearchResult(document, it.pageIndex, SearchResult.TextSnippet(it.previewText), it.rects) }

    /**
     * Searches off the main thread and emits the results one page at a time: the priority pages first,
     * then the rest, at most [SearchOptions.maxSearchResults] in all, each snippet cut to its length.
     */
    fun performSearchAsync(query: String, options: SearchOptions): Flow<List<SearchResult>> = flow {
        val isPriority = { page: Int -> options.priorityPages.any { page >= it.startPosition && page < it.endPosition } }
        val (first, rest) = performSearch(query).partition { isPriority(it.pageIndex) }
        (first + rest).take(options.maxSearchResults)
            .map { SearchResult(it.document, it.pageIndex, SearchResult.TextSnippet(it.snippet.text.take(options.snippetLength)), it.pageRects) }
            .groupBy { it.pageIndex }
            .values.forEach { emit(it) }
    }.flowOn(Dispatchers.IO)
}
