/*
 * Carries the thumbnail bar's color overrides, where Color.Unspecified means none was given, and
 * resolve fills the gaps from a Material 3 ColorScheme. Scrollable border colors fall back first
 * to their non-scrollable counterparts and only then to the scheme.
 */
package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import java.util.Objects

/**
 * Colors used by the composable thumbnail bar component.
 */
@Immutable
data class ThumbnailBarColors(
    val backgroundColor: Color = Color.Unspecified,
    val borderColor: Color = Color.Unspecified,
    val thumbnailBorderColor: Color = Color.Unspecified,
    val selectedThumbnailBorderColor: Color = Color.Unspecified,
    val scrollableThumbnailBorderColor: Color = Color.Unspecified,
    val scrollableSelectedThumbnailBorderColor: Color = Color.Unspecified,
) {
    /**
     * Hashes the same six properties that the generated equals compares, so equal instances get
     * equal hashes.
     */
    override fun hashCode(): Int = Objects.hash(
        backgroundColor,
        borderColor,
        thumbnailBorderColor,
        selectedThumbnailBorderColor,
        scrollableThumbnailBorderColor,
        scrollableSelectedThumbnailBorderColor,
    )

    /**
     * Returns a new instance and leaves this one unchanged. For example, a red
     * thumbnailBorderColor with no scrollable override resolves both borders to red, while leaving
     * both unspecified gives colorScheme.outline to both.
     */
    internal fun resolve(colorScheme: ColorScheme) = ThumbnailBarColors(
        backgroundColor = backgroundColor.takeOrElse { colorScheme.surface },
        borderColor = borderColor.takeOrElse { colorScheme.outlineVariant },
        thumbnailBorderColor = thumbnailBorderColor.takeOrElse { colorScheme.outline },
        selectedThumbnailBorderColor = selectedThumbnailBorderColor.takeOrElse { colorScheme.primary },
        scrollableThumbnailBorderColor = scrollableThumbnailBorderColor.takeOrElse { thumbnailBorderColor.takeOrElse { colorScheme.outline } },
        scrollableSelectedThumbnailBorderColor = scrollableSelectedThumbnailBorderColor.takeOrElse { selectedThumbnailBorderColor.takeOrElse { colorScheme.primary } },
    )
}
