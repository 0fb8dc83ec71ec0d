/*
 * Horizontal and vertical item padding for a swipe-delete background, both defaulting to zero.
 */
package com.pspdfkit.internal.ui.composables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class SwipeDeleteBackgroundStyling(
    val itemHorizontalPadding: Dp = 0.dp,
    val itemVerticalPadding: Dp = 0.dp,
)
