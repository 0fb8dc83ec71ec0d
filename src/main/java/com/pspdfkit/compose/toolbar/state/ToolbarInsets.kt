package com.pspdfkit.compose.toolbar.state

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Configuration for toolbar insets.
 */
sealed interface ToolbarInsets {
    /**
     * Whether the toolbar reserves space for the side system bars.
     */
    val includesSideSystemBars: Boolean

    /**
     * There should be no toolbar insets whatsoever.
     */
    data object None : ToolbarInsets {
        override val includesSideSystemBars: Boolean
            get() = false
    }

    /**
     * Respect the status bars.
     */
    data object StatusBars : ToolbarInsets {
        /**
         * Only the side system bars are reserved here, unlike None.
         */
        override val includesSideSystemBars: Boolean
            get() = true
    }

    /**
     * Custom toolbar insets.
     *
     * @param top Extra inset at the top of the toolbar.
     * @param bottom Extra inset at the bottom of the toolbar.
     * @param start Extra inset at the start of the toolbar.
     * @param end Extra inset at the end of the toolbar.
     */
    data class Custom(
        val top: Dp = 0.dp,
        val bottom: Dp = 0.dp,
        val start: Dp = 0.dp,
        val end: Dp = 0.dp,
        override val includesSideSystemBars: Boolean = false,
    ) : ToolbarInsets

    companion object {
        /**
         * Custom toolbar insets, which ask the toolbar to reserve a fixed height (in pixels) at the top of the screen.
         */
        @JvmStatic
        fun fixedTop(pixels: Int, density: Float): ToolbarInsets {
            // Converts pixels to dp; for example, 96 px at density 2.0 gives 48.dp. Unlike the
            // Custom default, this also reserves the side system bars.
            return Custom(top = (pixels.toFloat() / density).dp, includesSideSystemBars = true)
        }
    }
}
