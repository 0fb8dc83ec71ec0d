package com.pspdfkit.compose.theme

import androidx.compose.ui.graphics.Color

// Unspecified colors stay unspecified instead of being faded.
internal fun Color.fadedOrUnspecified(alpha: Float): Color =
    if (this != Color.Unspecified) copy(alpha = alpha) else Color.Unspecified
