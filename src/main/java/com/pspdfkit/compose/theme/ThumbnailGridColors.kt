/*
 * Holds color overrides for the thumbnail grid. resolve replaces each Color.Unspecified entry with
 * a Material 3 ColorScheme role, handling each field on its own, and returns a fully specified
 * copy.
 */
package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import java.util.Objects

/**
 * Colors used by the composable thumbnail grid component.
 */
@Immutable
data class ThumbnailGridColors(
    val backgroundColor: Color = Color.Unspecified,
    val selectionCheckBackgroundColor: Color = Color.Unspecified,
    val itemRippleColor: Color = Color.Unspecified,
    val currentPageHighlightColor: Color = Color.Unspecified,
) {
    /**
     * Covers all four constructor properties, matching the generated equals so that equal
     * instances hash alike.
     */
    override fun hashCode(): Int = Objects.hash(
        backgroundColor,
        selectionCheckBackgroundColor,
        itemRippleColor,
        currentPageHighlightColor,
    )

    /**
     * The selection check and the current-page highlight both default to primary, so they match
     * unless one of them is overridden.
     */
    internal fun resolve(colorScheme: ColorScheme) = ThumbnailGridColors(
        backgroundColor = backgroundColor.takeOrElse { colorScheme.surfaceContainer },
        selectionCheckBackgroundColor = selectionCheckBackgroundColor.takeOrElse { colorScheme.primary },
        itemRippleColor = itemRippleColor.takeOrElse { colorScheme.surfaceVariant },
        currentPageHighlightColor = currentPageHighlightColor.takeOrElse { colorScheme.primary }
    )
}
