package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import com.pspdfkit.compose.toolbar.state.ToolbarItem

/** The most items shown in the row; the rest go to the overflow menu. */
private const val MAX_ROW_ITEMS = 5

/**
 * Measures toolbar items in one row. The first content holds one measurable per entry of [items],
 * in the same order, and the second holds the overflow button.
 */
internal class ToolbarRowMeasurePolicy(
    private val items: List<ToolbarItem>,
    private val overflowState: ToolbarOverflowState,
) : MultiContentMeasurePolicy {

    /**
     * Estimates the row width: visible items that are not OverflowBehavior.Never, at most 5 of
     * them, plus the widest overflow button when fewer items were summed than are visible.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurables: List<List<IntrinsicMeasurable>>, height: Int): Int {
        val (itemMeasurables, overflowMeasurables) = measurables
        val visibleIndices = items.indices.filter { items[it].state.isVisible }
        val taken = visibleIndices.filter { items[it].overflowBehavior != ToolbarItem.OverflowBehavior.Never }.take(MAX_ROW_ITEMS)
        val itemsWidth = taken.sumOf { itemMeasurables[it].maxIntrinsicWidth(height) }
        if (taken.size >= visibleIndices.size) return itemsWidth
        return itemsWidth + (overflowMeasurables.maxOfOrNull { it.maxIntrinsicWidth(height) } ?: 0)
    }

    override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
        val (itemMeasurables, overflowMeasurables) = measurables
        // Every item gets this same constraint; it does not depend on the row's constraints.
        val constraint = Constraints()
        // Index-aligned with items.
        val placeables = itemMeasurables.map { it.measure(constraint) }
        // Items are matched by identity, not equals.
        fun placeableOf(item: ToolbarItem): Placeable? = placeables.getOrNull(items.indexOfFirst { it === item })
        // The widest overflow measurable is the width reserved for the overflow button.
        val overflowWidth = overflowMeasurables.maxOfOrNull { it.maxIntrinsicWidth(constraints.maxHeight) } ?: 0
        val grouped = ToolbarGrouping.group(items, constraints.maxWidth, overflowWidth, MAX_ROW_ITEMS) { placeableOf(it)?.width ?: 0 }
        // Written on every measure pass, so the overflow menu always matches the last layout.
        overflowState.items = grouped.overflow
        val startPlaceables = grouped.visible.filter { it.position == ToolbarItem.ItemEdge.Start }.mapNotNull(::placeableOf)
        val endPlaceables = grouped.visible.filter { it.position == ToolbarItem.ItemEdge.End }.mapNotNull(::placeableOf)
        // The overflow button is measured only when something overflowed; otherwise it takes no width.
        val overflowPlaceable = if (grouped.overflow.isEmpty()) null else overflowMeasurables.firstOrNull()?.measure(constraint)
        val width = constraints.constrainWidth((overflowPlaceable?.width ?: 0) + startPlaceables.sumOf { it.width } + endPlaceables.sumOf { it.width })
        val height = constraints.constrainHeight(
            maxOf(startPlaceables.maxOfOrNull { it.height } ?: 0, endPlaceables.maxOfOrNull { it.height } ?: 0, overflowPlaceable?.height ?: 0),
        )
        return layout(width, height) {
            // Start items are placed from the left edge, centred vertically.
            var x = 0
            startPlaceables.forEach { it.place(x, (height - it.height) / 2); x += it.width }
            // End items are right-aligned in front of the overflow button, unless that would
            // overlap the start items: then they follow directly after them.
            val endStart = width - (overflowPlaceable?.width ?: 0) - endPlaceables.sumOf { it.width }
            if (endStart >= x) x = endStart
            endPlaceables.forEach { it.place(x, (height - it.height) / 2); x += it.width }
            // The overflow button is pinned to the right edge.
            overflowPlaceable?.let { it.place(width - it.width, (height - it.height) / 2) }
        }
    }
}
