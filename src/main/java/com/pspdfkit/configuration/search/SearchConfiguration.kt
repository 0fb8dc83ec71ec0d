package com.pspdfkit.configuration.search

/**
 * How the document's text search runs: the snippet length of each result, the query length at which
 * searching starts, whether the current page is searched first, and an optional cap on results.
 */
data class SearchConfiguration(
    val snippetLength: Int = 80,
    val startSearchChars: Int = 2,
    val startSearchOnCurrentPage: Boolean = true,
    val maxSearchResults: Int? = null,
)
