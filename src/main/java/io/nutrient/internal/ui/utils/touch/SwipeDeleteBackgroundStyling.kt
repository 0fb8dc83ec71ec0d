package io.nutrient.internal.ui.utils.touch

import androidx.compose.ui.unit.Dp

/**
 * Swipe to Delete background styling.
 *
 * @param itemHorizontalPadding padding on the left and right
 * @param itemVerticalPadding padding on the top and bottom
 */
internal data class SwipeDeleteBackgroundStyling(
    val itemHorizontalPadding: Dp = Dp(0f),
    val itemVerticalPadding: Dp = Dp(0f)
)
