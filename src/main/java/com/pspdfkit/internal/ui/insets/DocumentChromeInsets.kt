package com.pspdfkit.internal.ui.insets

import androidx.compose.ui.unit.Dp

/** The insets that the document's chrome (the toolbars above it) keeps free. */
internal object DocumentChromeInsets {
    /** The strip at the top: [topInset], plus the main toolbar's [toolbarHeight] while it is shown. */
    fun topStrip(topInset: Dp, toolbarShown: Boolean, toolbarHeight: Dp): Dp =
        if (toolbarShown) topInset + toolbarHeight else topInset

    /** The same strip in pixels. */
    fun topStrip(topInsetPx: Int, toolbarShown: Boolean, toolbarHeightPx: Int): Float =
        (if (toolbarShown) topInsetPx + toolbarHeightPx else topInsetPx).toFloat()
}
