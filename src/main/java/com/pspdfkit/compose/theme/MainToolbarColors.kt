package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme as MaterialColorScheme
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import java.util.Objects

/**
 * Color configuration for the document viewer's main toolbar.
 *
 * All colors default to [Color.Unspecified]; unspecified colors are resolved against a [MaterialColorScheme].
 *
 * @property backgroundColor Background color. If unspecified, the surface container color of the [MaterialColorScheme] is used.
 * @property textColor Color for text elements. If unspecified, the onBackground color from the [MaterialColorScheme] is used.
 * @property titleTextColor Color for titles (e.g., document title in the toolbar). If unspecified, the onBackground color from the [MaterialColorScheme] is used.
 * @property iconColor Color for toolbar icons. If unspecified, the text color is used.
 * @property iconSelectedColor Color for selected toolbar icons. If unspecified, the icon color is used.
 * @property iconDisabledColor Color for disabled toolbar icons. If unspecified, the icon color with 38% opacity is used.
 * @property popup Colors for popup menus in the toolbar.
 * @property documentTitleOverlay Colors for the document title overlay in the toolbar,
 * including back button and menu icon.
 */
@Immutable
public data class MainToolbarColors(
    val backgroundColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
    val popup: ToolbarPopupColors = ToolbarPopupColors(),
    val titleTextColor: Color = Color.Unspecified,
    val iconColor: Color = Color.Unspecified,
    val iconSelectedColor: Color = Color.Unspecified,
    val iconDisabledColor: Color = Color.Unspecified,
    val documentTitleOverlay: DocumentTitleOverlayColors = DocumentTitleOverlayColors(),
) {
    /**
     * Resolves the colors against a base [MaterialColorScheme].
     *
     * For each color property, if it is unspecified, it falls back to the corresponding
     * value in the base scheme as a baseline. This creates an intuitive, fallback-only mechanism.
     *
     * @param base The base [MaterialColorScheme] to resolve against.
     * @return A new, fully resolved [MainToolbarColors].
     */
    internal fun resolve(base: MaterialColorScheme): MainToolbarColors {
        // 1. Get a baseline value from the base scheme.
        val baseTextColor = base.onBackground

        // 2. Resolve each color, preferring the specified value (the override) and falling back to the baseline.
        val finalBackgroundColor = backgroundColor.takeOrElse { base.surfaceContainer }
        // Text and title fall back to onBackground independently, so overriding textColor leaves
        // the title on the baseline.
        val finalTextColor = textColor.takeOrElse { baseTextColor }
        val finalTitleTextColor = titleTextColor.takeOrElse { baseTextColor }
        // Falls back to the resolved text colour rather than the baseline, so overriding only
        // textColor also recolours icons. This line must stay after finalTextColor.
        val finalIconColor = iconColor.takeOrElse { finalTextColor }

        // 3. Resolve nested property groups.
        val finalPopup = popup.resolve(base)
        // Needs the resolved background and title colours, so it must follow their resolution. The
        // popup, by contrast, resolves straight from the base scheme.
        val finalDocumentTitleOverlay = documentTitleOverlay.resolve(finalBackgroundColor, finalTitleTextColor)
        // Fallback order is selected icon, then icon, then text, then onBackground; the first
        // specified value wins.
        val finalIconSelectedColor = iconSelectedColor.takeOrElse { finalIconColor }
        val finalIconDisabledColor = iconDisabledColor.takeOrElse {
            // copy replaces alpha rather than scaling it: an icon colour at alpha 0.5 gives a
            // disabled colour at 0.38, not 0.19.
            finalIconColor.copy(alpha = 0.38f)
        }

        // 4. Return a new instance with all properties resolved.
        return MainToolbarColors(
            backgroundColor = finalBackgroundColor,
            textColor = finalTextColor,
            popup = finalPopup,
            titleTextColor = finalTitleTextColor,
            iconColor = finalIconColor,
            iconSelectedColor = finalIconSelectedColor,
            iconDisabledColor = finalIconDisabledColor,
            documentTitleOverlay = finalDocumentTitleOverlay,
        )
    }

    /**
     * Compares the same eight properties the constructor takes. A new property must be added both
     * here and in hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is MainToolbarColors &&
            backgroundColor == other.backgroundColor &&
            textColor == other.textColor &&
            popup == other.popup &&
            titleTextColor == other.titleTextColor &&
            iconColor == other.iconColor &&
            iconSelectedColor == other.iconSelectedColor &&
            iconDisabledColor == other.iconDisabledColor &&
            documentTitleOverlay == other.documentTitleOverlay

    /**
     * Uses exactly the properties equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int = Objects.hash(
        backgroundColor,
        textColor,
        popup,
        titleTextColor,
        iconColor,
        iconSelectedColor,
        iconDisabledColor,
        documentTitleOverlay,
    )
}
