package com.pspdfkit.internal.views.document.manager

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Immutable state of the document view.
 *
 * @param visiblePdfRect The visible area of the PDF displayed on screen in its own coordinate system.
 * @param currentPageIndex Index of the page currently displayed in the visible area.
 * @param currentZoom Zoom level for the manager's canvas.
 */
@Parcelize
data class ViewState(
    val visiblePdfRect: RectF,
    val currentPageIndex: Int,
    val currentZoom: Float
) : Parcelable {
    /**
     * Only the centre of the visible rect is printed, so its size does not show up in the output;
     * the zoom and page index do.
     */
    override fun toString(): String {
        return "ViewState{visibleRectCenter=${PointF(visiblePdfRect.centerX(), visiblePdfRect.centerY())}, " +
            "currentZoom=$currentZoom, currentPageIndex=$currentPageIndex}"
    }
}
