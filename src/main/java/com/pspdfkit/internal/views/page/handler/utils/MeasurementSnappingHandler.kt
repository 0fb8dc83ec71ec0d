package com.pspdfkit.internal.views.page.handler.utils

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import kotlin.math.hypot

/**
 * Snaps the points of measurement annotations to the points of the page that they measure
 * between (PDF coordinates), when one lies within the threshold.
 */
class MeasurementSnappingHandler(
    private val snappingPoints: List<PointF>,
    private var thresholdPdf: Float,
) {
    private val pdfToView = Matrix()
    private var thresholdView = 0f

    /** The snapped point of a point in the page view's coordinates, or null when none is close. */
    fun snapViewPoint(viewPoint: PointF): PointF? {
        val point = PointF(viewPoint.x, viewPoint.y)
        TransformationUtils.convertViewPointToPdfPoint(point, pdfToView)
        val snapped = snapPdfPoint(point) ?: return null
        TransformationUtils.convertPdfPointToViewPoint(snapped, pdfToView)
        return snapped
    }

    /** The page view changed: the threshold stays the same on screen. */
    fun updateSnappingThreshold(pdfToView: Matrix) {
        this.pdfToView.set(pdfToView)
        if (thresholdView > 0f) {
            thresholdPdf = TransformationUtils.convertViewSizeToPdfSize(thresholdView, pdfToView)
        }
    }

    companion object {
        private const val SNAPPING_THRESHOLD_DP = 12f

        /**
         * The snapper of a page. Its snapping points are the page's drawn points, which the
         * engine's snapper finds; the engine stand-in makes no snapper, so there are none.
         */
        fun createAsync(context: Context, pageIndex: Int, document: InternalPdfDocument, pdfToView: Matrix): MeasurementSnappingHandler {
            val thresholdView = ViewUtils.dpToPx(context, SNAPPING_THRESHOLD_DP)
            val handler = MeasurementSnappingHandler(emptyList(), TransformationUtils.convertViewSizeToPdfSize(thresholdView, pdfToView))
            handler.thresholdView = thresholdView
            handler.updateSnappingThreshold(pdfToView)
            return handler
        }
    }

    /** The nearest snapping point within the threshold, or null when none is that close. */
    fun snapPdfPoint(point: PointF): PointF? {
        val nearest = snappingPoints.minByOrNull { hypot(it.x - point.x, it.y - point.y) } ?: return null
        return if (hypot(nearest.x - point.x, nearest.y - point.y) <= thresholdPdf) PointF(nearest.x, nearest.y) else null
    }
}
