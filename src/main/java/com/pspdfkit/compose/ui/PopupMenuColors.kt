package com.pspdfkit.compose.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * Defines the colors to use for the menu items and background.
 */
@Stable
@Immutable
public data class PopupMenuColors(
    val backgroundColor: Color,
    val foregroundColor: Color,
) {
    /**
     * Surface and onSurface are paired so the menu text keeps the theme's contrast. Passing
     * another ColorScheme styles the menu apart from the ambient theme.
     */
    public companion object {
        /**
         * Returns the colors to use for the popup menu based on the current [MaterialTheme].
         *
         * @param colorScheme the color scheme to use. Defaults to the current [MaterialTheme.colorScheme].
         */
        @Composable
        public fun defaultFromSurface(
            colorScheme: ColorScheme = MaterialTheme.colorScheme,
        ): PopupMenuColors = PopupMenuColors(
            backgroundColor = colorScheme.surface,
            foregroundColor = colorScheme.onSurface,
        )
    }
}
