/*
 * Holds the toolbar popup's background and icon color overrides. resolve swaps any
 * Color.Unspecified for surface or onSurface from a ColorScheme.
 */
package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse

/**
 * Colors used by the composable toolbar popups.
 */
@Immutable
data class ToolbarPopupColors(
    val backgroundColor: Color = Color.Unspecified,
    val iconColor: Color = Color.Unspecified,
) {
    /**
     * The defaults pair the icon with its surface's content color.
     */
    internal fun resolve(colorScheme: ColorScheme) = ToolbarPopupColors(
        backgroundColor = backgroundColor.takeOrElse { colorScheme.surface },
        iconColor = iconColor.takeOrElse { colorScheme.onSurface },
    )
}
