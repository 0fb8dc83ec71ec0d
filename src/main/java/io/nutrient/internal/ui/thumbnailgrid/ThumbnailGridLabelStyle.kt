package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.graphics.painter.Painter as h34
import androidx.compose.ui.text.TextStyle as wu5

/** Label style for a visible page thumbnail. */
internal data class ThumbnailGridLabelStyle(
    val textStyle: wu5,
    val background: h34?,
    val allCaps: Boolean = false,
)
