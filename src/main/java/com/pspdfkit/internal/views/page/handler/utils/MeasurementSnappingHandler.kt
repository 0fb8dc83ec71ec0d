package com.pspdfkit.internal.views.page.handler.utils

import android.graphics.PointF
import kotlin.math.hypot

/**
 * Snaps the points of measurement annotations to the points of the page that they measure
 * between (PDF coordinates), when one lies within the threshold.
 */
class MeasurementSnappingHandler(
    private val snappingPoints: List<PointF>,
    private val thresholdPdf: Float,
) {
    /** The nearest snapping point within the threshold, or null when none is that close. */
    fun snapPdfPoint(point: PointF): PointF? {
        val nearest = snappingPoints.minByOrNull { hypot(it.x - point.x, it.y - point.y) } ?: return null
        return if (hypot(nearest.x - point.x, nearest.y - point.y) <= thresholdPdf) PointF(nearest.x, nearest.y) else null
    }
}
