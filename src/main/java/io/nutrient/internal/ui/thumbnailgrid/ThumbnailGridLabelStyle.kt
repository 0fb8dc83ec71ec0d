package io.nutrient.internal.ui.thumbnailgrid

import unnamed.h34
import unnamed.wu5

/** Label style for a visible page thumbnail. */
internal data class ThumbnailGridLabelStyle(
    val textStyle: wu5,
    val background: h34?,
    val allCaps: Boolean = false,
)
