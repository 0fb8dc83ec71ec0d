package com.pspdfkit.internal.views.outline.list

/**
 * Represents the complete UI state for the outline list screen.
 *
 * This immutable data class captures the states of the outline list view,
 * including loading, populated, filtering, error, and empty states.
 *
 * @property isLoading Whether the outline is being loaded.
 * @property nodes The flat list of outline nodes to display.
 * @property searchQuery The current search query.
 * @property isFiltering Whether the list is being filtered.
 * @property showNoMatches Whether to display the "no matches" empty state.
 * @property hasError Whether an error occurred.
 * @property showPageLabels Whether to display page labels.
 */
internal data class OutlineListState(
    val isLoading: Boolean = true,
    val nodes: List<OutlineListNode> = emptyList(),
    val searchQuery: String = "",
    val isFiltering: Boolean = false,
    val showNoMatches: Boolean = false,
    val hasError: Boolean = false,
    val showPageLabels: Boolean = true,
)
