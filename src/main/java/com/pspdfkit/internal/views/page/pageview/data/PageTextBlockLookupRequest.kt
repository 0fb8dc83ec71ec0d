package com.pspdfkit.internal.views.page.pageview.data

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.utilities.TransformationUtils

/**
 * A lookup of the block of text under a point of a page, for the smart zoom of a double tap.
 *
 * @param pdfToPageViewTransformation The page's PDF to page view transformation when the tap
 * happened.
 * @param pdfPoint The tapped point, in PDF coordinates.
 * @param tolerancePx How far from the text a tap still hits it, in view pixels.
 */
internal class PageTextBlockLookupRequest(
    private val document: PdfDocument,
    private val pageIndex: Int,
    private val pdfToPageViewTransformation: Matrix,
    private val pdfPoint: PointF,
    private val tolerancePx: Int,
) {
    /**
     * Runs the lookup (it reads the page's text, so off the main thread). Returns the text rect
     * hit in page view coordinates, grown by the tolerance, or null where the tap hit no text.
     */
    fun resolve(): PageTextBlockResolution? {
        val text = document.getPageText(pageIndex)
        if (text.isEmpty()) return null
        val tolerance = TransformationUtils.convertViewSizeToPdfSize(tolerancePx.toFloat(), pdfToPageViewTransformation)
        val hit = document.getPageTextRects(pageIndex, 0, text.length).firstOrNull { textRect ->
            RectF(textRect).apply {
                sort()
                inset(-tolerance, -tolerance)
            }.contains(pdfPoint.x, pdfPoint.y)
        } ?: return null
        val rect = RectF(hit)
        TransformationUtils.convertPdfRectToViewRect(rect, pdfToPageViewTransformation)
        rect.sort()
        rect.inset(-tolerancePx.toFloat(), -tolerancePx.toFloat())
        return PageTextBlockResolution(pageIndex, rect)
    }
}
