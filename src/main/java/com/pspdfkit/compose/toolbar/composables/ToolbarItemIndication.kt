package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Indication descriptor for a toolbar item.
 * Controls both the ripple shape (via [shape]) and the ripple color (via [rippleColor]).
 */
data class ToolbarItemIndication(
    /** Shape of the ripple. */
    val shape: Shape,

    /** Base color of the ripple. */
    val rippleColor: Color = Color.Unspecified,
) {
    companion object {
        /**
         * Default: 12 dp rounded corners with the default ripple color.
         */
        val default: ToolbarItemIndication get() = Default

        /**
         * Built once; the default getter returns this same instance on every access.
         */
        private val Default: ToolbarItemIndication = ToolbarItemIndication(RoundedCornerShape(12.dp))
    }
}

/** The indication of the toolbar items below it: the companion default unless a toolbar provides one. */
val LocalToolbarItemIndication = compositionLocalOf { ToolbarItemIndication.default }
