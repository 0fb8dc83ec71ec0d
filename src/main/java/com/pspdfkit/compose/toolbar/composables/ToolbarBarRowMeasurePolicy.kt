/*
 * Lays out toolbar children in a single row and shares the width left over among weighted children
 * in proportion to their weights. Measuring takes three passes: it sums weights and the weighted
 * children's minimum intrinsic widths, then measures unweighted children within what remains, then
 * splits the rest among weighted ones. Each child's weight and vertical alignment come from
 * toolbarChildData, and children are placed left to right without spacing.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.roundToInt

internal object ToolbarBarRowMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // Slots are indexed like the measurables, so placement keeps the children's order although
        // they are measured in two groups.
        val placeables = arrayOfNulls<Placeable>(measurables.size)
        // A child without toolbar parent data counts as weight zero, that is, unweighted.
        val weightOf = { measurable: Measurable -> measurable.toolbarChildData?.weight ?: 0f }
        // First pass: total weight and the minimum width of weighted children.
        var totalWeight = 0f
        var weightedMinWidth = 0
        // This stays -1 when no child has weight, and the third pass then never compares against
        // it.
        var lastWeightedIndex = -1
        measurables.forEachIndexed { index, measurable ->
            val weight = weightOf(measurable)
            if (weight > 0f) {
                totalWeight += weight
                // That total is held back from the unweighted children measured next.
                if (constraints.hasBoundedWidth) weightedMinWidth += measurable.minIntrinsicWidth(constraints.maxHeight)
                lastWeightedIndex = index
            }
        }
        // Second pass: children without weight, in order, each getting only what earlier ones left.
        var fixedWidth = 0
        measurables.forEachIndexed { index, measurable ->
            if (!(weightOf(measurable) > 0f)) {
                // For example, with a max width of 300, 100 already used and 40 held for weighted
                // children, the next child gets at most 160, and never less than zero.
                val maxWidth = if (constraints.hasBoundedWidth) (constraints.maxWidth - fixedWidth - weightedMinWidth).coerceAtLeast(0) else Constraints.Infinity
                val placeable = measurable.measure(Constraints(maxWidth = maxWidth, maxHeight = constraints.maxHeight))
                placeables[index] = placeable
                fixedWidth += placeable.width
            }
        }
        val fillWidth = constraints.hasFixedWidth
        val remainingWidth = if (constraints.hasBoundedWidth) (constraints.maxWidth - fixedWidth).coerceAtLeast(0) else Constraints.Infinity
        // Third pass: the remaining width is shared among weighted children; the last one takes
        // the rounding remainder so the shares add up to the remaining width exactly.
        var weightedWidth = 0
        var distributedWidth = 0
        measurables.forEachIndexed { index, measurable ->
            val weight = weightOf(measurable)
            if (!(weight <= 0f)) {
                val childMaxWidth = when {
                    remainingWidth == Constraints.Infinity -> Constraints.Infinity
                    // For example, with 100 remaining and three weights of 1, the first two get
                    // round(33.3) = 33 each and the last gets 100 - 66 = 34.
                    index == lastWeightedIndex -> remainingWidth - distributedWidth
                    else -> (weight / totalWeight * remainingWidth).roundToInt().also { distributedWidth += it }
                }
                // Weighted children are forced to fill their share only when the row's width is
                // fixed. Otherwise they may be narrower.
                val childMinWidth = if (fillWidth && childMaxWidth != Constraints.Infinity) childMaxWidth else 0
                val placeable = measurable.measure(Constraints(childMinWidth, childMaxWidth, 0, constraints.maxHeight))
                placeables[index] = placeable
                weightedWidth += placeable.width
            }
        }
        val width = if (fillWidth) constraints.maxWidth else constraints.constrainWidth(fixedWidth + weightedWidth)
        // The row is as tall as its tallest child, clamped to the constraints. With no children it
        // is 0 before clamping.
        val height = constraints.constrainHeight(placeables.maxOfOrNull { it?.height ?: 0 } ?: 0)
        return layout(width, height) {
            var x = 0
            measurables.forEachIndexed { index, measurable ->
                val placeable = placeables[index] ?: return@forEachIndexed
                // Children without an alignment are centred vertically.
                val alignment = measurable.toolbarChildData?.alignment ?: Alignment.CenterVertically
                placeable.place(x, alignment.align(placeable.height, height))
                x += placeable.width
            }
        }
    }
}
