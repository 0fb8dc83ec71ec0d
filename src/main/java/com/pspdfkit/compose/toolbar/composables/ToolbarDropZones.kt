package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Geometry and alpha computation for the top, left and right drop zones shown while the toolbar
 * is dragged.
 */
internal object ToolbarDropZones {

    /** Alpha range of the drop-zone backgrounds. */
    const val ALPHA_MIN = 30
    const val ALPHA_MAX = 150

    /**
     * Computes the top, left and right drop zones within [size].
     *
     * The top zone starts at [topOffset], is [zoneThickness] high and spans the width between
     * [leftInset] and [rightInset]. The side zones are [zoneThickness] wide, sit [sideMargin]
     * inside the horizontal insets, start [gap] below the top zone and end [zoneThickness] plus
     * [gap] above [bottomInset].
     */
    fun rects(
        size: Size,
        zoneThickness: Float,
        sideMargin: Float,
        gap: Float,
        topOffset: Float,
        bottomInset: Float = 0f,
        leftInset: Float = 0f,
        rightInset: Float = 0f
    ): DropZoneRects {
        val topBottom = topOffset + zoneThickness
        val top = Rect(leftInset, topOffset, size.width - rightInset, topBottom)
        val sideTop = topBottom + gap
        // Example: size 1000x800, thickness 40, gap 8, topOffset 0, no insets gives a top zone of
        // y 0..40 and side zones of y 48..752.
        val sideBottom = size.height - bottomInset - zoneThickness - gap
        val leftStart = leftInset + sideMargin
        val left = Rect(leftStart, sideTop, leftStart + zoneThickness, sideBottom)
        val right = Rect(
            size.width - rightInset - sideMargin - zoneThickness,
            sideTop,
            size.width - rightInset - sideMargin,
            sideBottom
        )
        return DropZoneRects(top = top, left = left, right = right)
    }

    /**
     * Distance from [point] to a [rect]. Returns 0 when [point] lies inside.
     */
    fun distanceToRect(point: Offset, rect: Rect): Float {
        // Each axis term is 0 while the point lies within that axis span, so the result is the
        // distance to the nearest edge or corner.
        val dx = max(rect.left - point.x, max(0f, point.x - rect.right))
        val dy = max(rect.top - point.y, max(0f, point.y - rect.bottom))
        return sqrt(dy * dy + dx * dx)
    }

    /**
     * Proximity alphas: the closer a drop zone is to [point], the more opaque it is drawn.
     *
     * Each alpha is `ALPHA_MAX − (ALPHA_MAX − ALPHA_MIN) × (dist[z] + ε) / Σ(dist + ε)` and so lies
     * between [ALPHA_MIN] and [ALPHA_MAX]. The `ε` term prevents a division by zero when [point]
     * lies inside every zone.
     */
    fun proximityAlphas(point: Offset, rects: DropZoneRects): DropZoneAlphas {
        val dt = distanceToRect(point, rects.top) + DROPZONE_EPSILON
        val dl = distanceToRect(point, rects.left) + DROPZONE_EPSILON
        val dr = distanceToRect(point, rects.right) + DROPZONE_EPSILON
        // Example: inside the top zone with both sides 100 away gives dt 0.01, dl = dr 100.01, so
        // top is about 150 and left and right about 90. The three alphas always sum to 3 ×
        // ALPHA_MAX − range, which is 330.
        val sum = dt + dl + dr
        val tRange = ALPHA_MAX - ALPHA_MIN
        return DropZoneAlphas(
            top = ALPHA_MAX - tRange * (dt / sum),
            left = ALPHA_MAX - tRange * (dl / sum),
            right = ALPHA_MAX - tRange * (dr / sum)
        )
    }

    /**
     * Negligible against pixel distances, but it keeps the sum above zero.
     */
    private const val DROPZONE_EPSILON = 0.01f
}
