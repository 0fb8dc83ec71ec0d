package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.R
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem
import com.pspdfkit.ui.toolbar.popup.TextSelectionPopupToolbar
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage

class RedactionPromoPopupListener(private val activity: ViewerActivity) : OnPreparePopupToolbarListener {
    override fun onPrepareTextSelectionPopupToolbar(toolbar: TextSelectionPopupToolbar) {
        // Sets the item click listener again on every prepare, so each shown toolbar gets the
        // redaction check.
        toolbar.setOnPopupToolbarItemClickedListener { handleRedactionItemClick(activity, it) }
    }

    companion object {

        /**
         * Handle a click on an item in the text selection PopupToolbar. A click on the redact item
         * opens the billing screen for users without a pro subscription.
         * @param activity The [ViewerActivity]
         * @param item The item that was clicked on.
         * @return true if the item has been handled, false otherwise.
         */
        private fun handleRedactionItemClick(activity: ViewerActivity, item: PopupToolbarMenuItem): Boolean {
            // Only the redact item is intercepted, and only for non-pro users; returning true
            // marks that click handled, while false leaves every other click unhandled here.
            if (item.id == R.id.pspdf__text_selection_toolbar_item_redact && !activity.isProSub) {
                BillingActivity.navigateBillingScreen(activity, FeaturePage.REDACTION_AND_MEASUREMENT_TOOLS_PAGE.position)
                return true
            }
            return false
        }
    }
}
