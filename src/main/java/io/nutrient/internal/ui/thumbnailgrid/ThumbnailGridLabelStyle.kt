package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle

/** Label style for a visible page thumbnail. */
internal data class ThumbnailGridLabelStyle(
    val textStyle: TextStyle,
    val background: Painter?,
    val allCaps: Boolean = false,
)
