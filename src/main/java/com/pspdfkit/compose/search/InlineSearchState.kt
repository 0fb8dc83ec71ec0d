/*
 * Holds inline search progress and derives navigation and no-match flags from the result count and
 * the selected index, where -1 means nothing is selected.
 */
package com.pspdfkit.compose.search

/** State holder for the inline search UI. */
data class InlineSearchState(
    val query: String = "",
    val isSearching: Boolean = false,
    val isCompleted: Boolean = false,
    val resultCount: Int = 0,
    val selectedIndex: Int = -1,
) {
    val hasResults: Boolean get() = resultCount > 0
    val hasPrevious: Boolean get() = hasResults && selectedIndex > 0
    /**
     * With 3 results, hasNext is true for indices 0 and 1 and false for index 2 or -1.
     */
    val hasNext: Boolean get() = hasResults && selectedIndex >= 0 && selectedIndex < resultCount - 1
    /**
     * Stays false while searching or for an empty query.
     */
    val showNoMatches: Boolean get() = isCompleted && !isSearching && resultCount == 0 && query.isNotEmpty()

    companion object {
        val Empty = InlineSearchState()
    }
}
