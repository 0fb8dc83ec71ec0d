package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight

/**
 * Stacks the first content (the toolbar) above the second (what hangs below it) in one column as
 * wide as the widest of the first; it holds no state, so one instance serves every caller.
 */
internal object ToolbarStackMeasurePolicy : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
        val (itemMeasurables, overflowMeasurables) = measurables
        // Only the height bounds are replaced, so items can take any height within the width bounds.
        val constraint = constraints.copy(minHeight = 0, maxHeight = Constraints.Infinity)
        val placeables = itemMeasurables.map { it.measure(constraint) }
        // Column width is the widest item; 0 when there are no items.
        val width = placeables.maxOfOrNull { it.width } ?: 0
        // The second content gets the column width as both width bounds, so it lines up with the items.
        val overflowConstraint = constraint.copy(minWidth = width, maxWidth = width)
        val overflowPlaceables = overflowMeasurables.map { it.measure(overflowConstraint) }
        val height = constraints.constrainHeight(placeables.sumOf { it.height } + overflowPlaceables.sumOf { it.height })
        return layout(width, height) {
            var y = 0
            // Each placeable starts where the previous one ended; the second content continues below the first.
            (placeables + overflowPlaceables).forEach { placeable ->
                placeable.place(0, y)
                y += placeable.height
            }
        }
    }
}
