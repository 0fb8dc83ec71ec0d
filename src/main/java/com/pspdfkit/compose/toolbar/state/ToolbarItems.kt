package com.pspdfkit.compose.toolbar.state

/**
 * A collection of toolbar items, separated into visible and overflow groups.
 */
data class ToolbarItems(
    val visible: ToolbarItemCollection = emptyToolbarItemCollection(),
    val overflow: ToolbarItemCollection = emptyToolbarItemCollection(),
) {

    /**
     * All toolbar items, including both visible and overflow items.
     */
    val all: ToolbarItemCollection = visible.addAll(overflow)

    /**
     * Both groups are empty here. `all` is computed once at construction, so `copy` recomputes it
     * from the new groups.
     */
    companion object {
        /**
         * An empty toolbar items container.
         */
        val Empty = ToolbarItems()
    }
}
