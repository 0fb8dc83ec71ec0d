/*
 * Relays SDK view visibility changes to OpenSdkViews as view types. Views that are not a PSPDFView
 * yield null, so they still reach onShow and onHide, with a null type.
 */
package com.pspdfkit.viewer.ui.activity

import android.view.View
import com.pspdfkit.listeners.OnVisibilityChangedListener
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.viewer.ui.theme.compose.OpenSdkViews

class TrackShownSdkViewsListener(private val openSdkViews: OpenSdkViews) : OnVisibilityChangedListener {
    override fun onHide(view: View) {
        // The safe cast means a view of any other kind is reported as null and never throws here.
        openSdkViews.onHide((view as? PSPDFKitViews.PSPDFView)?.pspdfViewType)
    }

    override fun onShow(view: View) {
        openSdkViews.onShow((view as? PSPDFKitViews.PSPDFView)?.pspdfViewType)
    }
}
