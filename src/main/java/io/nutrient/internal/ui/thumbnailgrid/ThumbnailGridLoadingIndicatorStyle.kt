package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.graphics.Color

/** Loading-indicator style for visible thumbnail placeholders. */
internal data class ThumbnailGridLoadingIndicatorStyle(
    val enabled: Boolean = true,
    val color: Color? = null,
    val trackColor: Color? = null,
    val height: Dp = Dp(2.0f),
)
