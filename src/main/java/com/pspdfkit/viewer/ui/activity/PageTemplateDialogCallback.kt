/*
 * Passes the new-page dialog's outcome on to a page-ready listener, with one exception. If a
 * confirmed page has a PDF page source and the activity reports no pro subscription, the billing
 * screen opens at the advanced settings page and the listener receives a cancel instead.
 */
package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.document.editor.page.NewPageDialog
import com.pspdfkit.document.editor.page.NewPageFactory
import com.pspdfkit.document.processor.NewPage
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage

class PageTemplateDialogCallback(private val listener: NewPageFactory.OnNewPageReadyListener, private val activity: ViewerActivity) : NewPageDialog.Callback {
    override fun onDialogCancelled() {
        listener.onCancelled()
    }

    override fun onDialogConfirmed(page: NewPage) {
        // Pages without a PDF page source pass through for every user, and pro subscribers pass
        // with any page.
        if (!activity.isProSub && page.hasPdfPageSource()) {
            BillingActivity.navigateBillingScreen(activity, FeaturePage.ADVANCED_SETTINGS_PAGE.position)
            // Each confirm ends in exactly one listener call: a cancel here or page ready below.
            listener.onCancelled()
            return
        }
        listener.onNewPageReady(page)
    }
}
