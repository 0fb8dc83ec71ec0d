package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.unit.Dp as he1
import androidx.compose.ui.graphics.Color as tg0

/** Loading-indicator style for visible thumbnail placeholders. */
internal data class ThumbnailGridLoadingIndicatorStyle(
    val enabled: Boolean = true,
    val color: tg0? = null,
    val trackColor: tg0? = null,
    val height: he1 = he1(2.0f),
)
