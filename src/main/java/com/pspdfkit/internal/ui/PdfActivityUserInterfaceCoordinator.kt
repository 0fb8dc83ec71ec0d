package com.pspdfkit.internal.ui

import android.view.View
import android.widget.TextView
import com.pspdfkit.R

/**
 * Coordinates the document screen's overlays with the page shown. (Only the page number overlay's
 * members that its callers use so far.)
 */
internal class PdfActivityUserInterfaceCoordinator(private val pdfUi: PdfUiImpl? = null) {
    /** What the page number overlay shows for a page: its label, if the document gives one, and the page count. */
    data class PageNumberOverlayData(val pageLabel: String?, val pageCount: Int)

    /**
     * Shows the page number, or the numbers of both pages of a spread when [shouldDisplayRange] and a
     * sibling page is shown; a page label that differs from the page's number is shown before it.
     */
    fun applyPageNumberOverlay(
        pageNumberOverlayView: TextView,
        pageIndex: Int,
        siblingPageIndex: Int,
        shouldDisplayRange: Boolean,
        pageLabel: String?,
        pageCount: Int,
    ) {
        val context = pageNumberOverlayView.context
        val number = if (shouldDisplayRange && siblingPageIndex >= 0) {
            context.getString(
                R.string.pspdf__page_overlay_range,
                minOf(pageIndex, siblingPageIndex) + 1,
                maxOf(pageIndex, siblingPageIndex) + 1,
                pageCount,
            )
        } else {
            context.getString(R.string.pspdf__page_overlay, pageIndex + 1, pageCount)
        }
        pageNumberOverlayView.text = if (pageLabel.isNullOrEmpty() || pageLabel == (pageIndex + 1).toString()) {
            number
        } else {
            context.getString(R.string.pspdf__page_overlay_with_label, pageLabel, number)
        }
        pageNumberOverlayView.visibility = View.VISIBLE
    }

    /**
     * The contextual toolbar changed: in the automatic view modes the user interface shows where
     * the annotation creation UI asks for its toolbar ([decideAnnotationCreationUi], by the dock
     * position of the toolbar displayed). The screen has no create-annotation tooltip.
     */
    fun onComposeContextualToolbarChanged() {
        val pdfUi = pdfUi ?: return
        val configuration = pdfUi.configuration
        val decision = PdfActivityUserInterfaceCoordinatorKt.decideAnnotationCreationUi(
            configuration.configuration.isAnnotationEditingEnabled,
            configuration.userInterfaceViewMode,
            configuration.isDefaultToolbarEnabled,
            pdfUi.fragment?.activeAnnotationTool != null,
            pdfUi.toolbarChrome.displayedContextualToolbarPosition,
        )
        if (decision.forceHideUserInterface) pdfUi.setUserInterfaceVisible(true)
    }
}
