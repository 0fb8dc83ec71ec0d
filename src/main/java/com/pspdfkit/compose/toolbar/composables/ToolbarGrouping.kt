package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import kotlinx.collections.immutable.toPersistentList

/**
 * Internal utility for computing which toolbar items fit in the available space
 * vs which ones should go into the overflow menu.
 */
internal object ToolbarGrouping {
    /**
     * Groups visible toolbar items between inline and overflow based on available width.
     *
     * - Without `Never` items, all items are shown inline when they fit in [availableWidth] and
     *   do not exceed [maxActionButtons].
     * - Otherwise [overflowButtonWidth] is reserved, `AlwaysShow` items are placed inline first
     *   until the first one that does not fit, and the remaining items then fill the space left.
     * - Items that are not inline are returned as the second list, followed by the `Never` items.
     *
     * @param items The list of toolbar items to group
     * @param availableWidth The available width in pixels
     * @param overflowButtonWidth The width of the overflow button in pixels
     * @param maxActionButtons Maximum number of items to show inline.
     *   Items beyond this count are forced to overflow even if they'd fit in available width.
     * @param widthOf Measures the width of a single item in pixels
     * @return The inline items and the remaining items
     * @throws IllegalArgumentException if [availableWidth], [overflowButtonWidth] or
     *   [maxActionButtons] is negative
     */
    @Suppress("ReturnCount")
    fun group(
        items: List<ToolbarItem>,
        availableWidth: Int,
        overflowButtonWidth: Int,
        maxActionButtons: Int = Int.MAX_VALUE,
        widthOf: (ToolbarItem) -> Int
    ): ToolbarItems {
        // Negative sizes or caps are rejected before any measuring happens.
        if (availableWidth < 0) {
            throw IllegalArgumentException("availableWidth must be >= 0, was $availableWidth")
        }
        if (overflowButtonWidth < 0) {
            throw IllegalArgumentException("overflowButtonWidth must be >= 0, was $overflowButtonWidth")
        }
        if (maxActionButtons < 0) {
            throw IllegalArgumentException("maxActionButtons must be >= 0, was $maxActionButtons")
        }

        // Filter visible items and separate primary from hideable
        val visibleItems = items.filter { it.state.isVisible }
        // All hidden or no items at all yields the empty grouping.
        if (visibleItems.isEmpty()) {
            return ToolbarItems.Empty
        }

        val primaryItems = visibleItems.filter { it.overflowBehavior == ToolbarItem.OverflowBehavior.Never }
        val hideableItems = visibleItems.filter { it.overflowBehavior != ToolbarItem.OverflowBehavior.Never }

        // Without `Never` items, show everything inline if it fits without the overflow button.
        if (primaryItems.isEmpty() && hideableItems.size <= maxActionButtons &&
            hideableItems.sumOf { widthOf(it) } <= availableWidth
        ) {
            return ToolbarItems(
                visible = hideableItems.toPersistentList()
            )
        }

        // The overflow button is reserved on this path because Never items or non-fitting items
        // end up in overflow. If the button is wider than availableWidth, this goes negative and
        // nothing is placed inline.
        val widthAvailable = availableWidth - overflowButtonWidth

        // Set of indices into `hideableItems` that stay inline; everything else overflows.
        val inline = HashSet<Int>()
        var modifiedLength = 0
        var actionButtonCount = 0

        // First pass: `AlwaysShow` items. `broke` flips at the first non-fit and locks out further
        // `AlwaysShow` entries.
        var broke = false
        // AlwaysShow items claim space first, even when they come later in the list than other
        // items.
        hideableItems.forEachIndexed { i, item ->
            if (item.overflowBehavior == ToolbarItem.OverflowBehavior.AlwaysShow) {
                val len = widthOf(item)
                // After the first miss, a later narrower item is skipped even if it would fit.
                if (!broke && actionButtonCount < maxActionButtons && modifiedLength + len <= widthAvailable) {
                    inline += i
                    actionButtonCount++
                    modifiedLength += len
                } else {
                    broke = true
                }
            }
        }

        // Second pass: the other items fill whatever space is left over (up to the action-button
        // cap), again until the first one that does not fit.
        broke = false
        // Width and button count carry over from the first pass; a miss there does not block this
        // pass.
        hideableItems.forEachIndexed { i, item ->
            if (item.overflowBehavior != ToolbarItem.OverflowBehavior.AlwaysShow) {
                val len = widthOf(item)
                if (!broke && actionButtonCount < maxActionButtons && modifiedLength + len <= widthAvailable) {
                    inline += i
                    actionButtonCount++
                    modifiedLength += len
                } else {
                    broke = true
                }
            }
        }

        // Partition the hideable items into inline and overflow, preserving their order.
        val inlineItems = hideableItems.filterIndexed { i, _ -> i in inline }
        // Example: three items of width 40, available 100, overflow button 20 leaves 80, so two
        // stay inline and one overflows.
        val overflowItems = hideableItems.filterIndexed { i, _ -> i !in inline }

        // `Never` items are appended after the items that did not fit.
        val remainingItems = overflowItems + primaryItems

        return ToolbarItems(
            visible = inlineItems.toPersistentList(),
            overflow = remainingItems.toPersistentList()
        )
    }
}
