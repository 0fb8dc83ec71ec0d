/*
 * Wraps the thumbnail grid's default new-page dialog callback, forwarding cancels and confirms to
 * it. A confirmed page with a PDF page source is stopped when the activity reports no pro
 * subscription. The billing screen then opens at the advanced settings page and the default
 * callback receives a cancel in place of the page.
 */
package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.document.editor.page.NewPageDialog
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.ui.PdfThumbnailGrid
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage

class PageTemplateGridCallback(private val grid: PdfThumbnailGrid, private val activity: ViewerActivity) : NewPageDialog.Callback {
    override fun onDialogCancelled() {
        grid.defaultNewPageDialogCallback.onDialogCancelled()
    }

    override fun onDialogConfirmed(page: NewPage) {
        // Only the combination of no pro subscription and a PDF page source is blocked. All other
        // pages reach the grid.
        if (!activity.isProSub && page.hasPdfPageSource()) {
            BillingActivity.navigateBillingScreen(activity, FeaturePage.ADVANCED_SETTINGS_PAGE.position)
            // The grid always gets one answer per confirm, either this cancel or the confirm
            // below.
            grid.defaultNewPageDialogCallback.onDialogCancelled()
            return
        }
        grid.defaultNewPageDialogCallback.onDialogConfirmed(page)
    }
}
