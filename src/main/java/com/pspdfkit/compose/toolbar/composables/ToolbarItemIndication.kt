package com.pspdfkit.compose.toolbar.composables

import unnamed.Color
import unnamed.RoundedCornerShape
import unnamed.Shape
import unnamed.dp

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
