package com.pspdfkit.ui

import android.content.Context
import android.content.pm.PackageManager
import android.widget.FrameLayout

/**
 * The reader view: the document's text reflowed for reading.
 */
class PdfReaderView(context: Context) : FrameLayout(context), PSPDFKitViews.PSPDFView {
    override fun getPSPDFViewType(): PSPDFKitViews.Type = PSPDFKitViews.Type.VIEW_READER

    companion object {
        /** The reader view shows its text in a web view, so the device needs one. */
        fun doesDeviceSupportReaderView(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)
    }
}
