package com.pspdfkit.internal.model

import android.graphics.Matrix
import androidx.compose.ui.graphics.drawscope.DrawContext

/** Something drawn over a page, where its page coordinates lie on screen. */
interface PageDrawable {
    /** Draws it where the last [updateDisplay] put it. */
    fun draw(drawContext: DrawContext)

    /** Takes the page-to-view transformation of the page as it is shown now. */
    fun updateDisplay(pageToViewTransform: Matrix)
}
