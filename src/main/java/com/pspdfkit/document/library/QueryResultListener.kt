package com.pspdfkit.document.library

/** Receives the results of [PdfLibrary.search], by document uid. */
interface QueryResultListener {
    /** The pages of each document that match. */
    fun onSearchCompleted(query: String, queryPage: MutableMap<String, MutableSet<Int>>)

    /** The text around each match, when the options ask for previews. */
    fun onSearchPreviewsGenerated(query: String, previewResults: MutableMap<String, Set<QueryPreviewResult>>)
}
