package io.nutrient.internal.ui.thumbnailgrid

import com.pspdfkit.compose.theme.ThumbnailGridColors

/**
 * Styling for the thumbnail grid: its colors, label style and loading indicator style.
 */
internal data class ThumbnailGridStyling(
    val colors: ThumbnailGridColors,
    val label: ThumbnailGridLabelStyle,
    val loadingIndicator: ThumbnailGridLoadingIndicatorStyle = ThumbnailGridLoadingIndicatorStyle(),
)
