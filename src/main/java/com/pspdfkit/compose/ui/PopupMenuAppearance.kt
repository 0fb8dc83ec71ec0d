package com.pspdfkit.compose.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defines the appearance of the popup menu.
 *
 * @property colors the colors to use for the menu items and background.
 * @property elevation the elevation of the menu.
 * @property shape the shape of the menu.
 * @property containerHorizontalPadding the horizontal padding of the menu.
 * @property animationDuration the duration of the menu transition animation.
 */
@Stable
@Immutable
public data class PopupMenuAppearance(
    val colors: PopupMenuColors,
    val elevation: Dp = 3.dp,
    val shape: Shape = RoundedCornerShape(8),
    val containerHorizontalPadding: Dp = 8.dp,
    val animationDuration: Int = 500,
) {
    public companion object {
        /**
         * This is Composable because its colors are read from the current MaterialTheme, so it can
         * only be called during composition. All other fields keep their defaults.
         */
        @Composable
        public fun default(): PopupMenuAppearance = PopupMenuAppearance(colors = PopupMenuColors.defaultFromSurface())
    }
}
