/*
 * Reads a page label and the page count from the document on whatever dispatcher calls update. It
 * then switches to the main thread so the coordinator can apply them, with the sibling index and
 * range flag, to the overlay TextView.
 */
package com.pspdfkit.internal.ui

import android.widget.TextView
import com.pspdfkit.internal.model.InternalPdfDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Task that updates the page number overlay view for the given page index.
 */
internal class PageNumberOverlayUpdateTask(
    private val document: InternalPdfDocument,
    private val pageIndex: Int,
    private val coordinator: PdfActivityUserInterfaceCoordinator,
    private val pageNumberOverlayView: TextView,
    private val siblingPageIndex: Int,
    private val shouldDisplayRange: Boolean,
) {
    // Update the page number overlay.
    suspend fun update() {
        val pageNumberOverlayData: PdfActivityUserInterfaceCoordinator.PageNumberOverlayData =
            PdfActivityUserInterfaceCoordinator.PageNumberOverlayData(document.getPageLabel(pageIndex, false), document.getPageCount())

        // View updates must run on the main thread, so only the apply step switches there.
        withContext(Dispatchers.Main) {
            coordinator.applyPageNumberOverlay(
                pageNumberOverlayView,
                pageIndex,
                siblingPageIndex,
                shouldDisplayRange,
                pageNumberOverlayData.pageLabel,
                pageNumberOverlayData.pageCount,
            )
        }
    }
}
