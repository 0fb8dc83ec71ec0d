package com.pspdfkit.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import java.util.Objects
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchColors
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.material3.ColorScheme

/**
 * Represents the colors used for the settings screen.
 *
 * @property selectedColor Color used for the selected elements
 * @property unselectedColor Color used for the unselected elements
 * @property unselectedTextColor Color used for the unselected text
 * @property background Color used for the background of the settings screen
 * @property dividerColor Color used for the divider elements
 * @property titleTextColor Color used for the title text of the settings screen
 * @property labelTextColor Color used for the label text
 * @property unselectedIconColor Color used for the unselected icons
 * @property disabledIconColor Color used for the disabled icons
 */
@Immutable
class SettingsColorScheme(
    val selectedColor: Color = Color.Unspecified,
    val unselectedColor: Color = Color.Unspecified,
    val unselectedTextColor: Color = Color.Unspecified,
    val background: Color = Color.Unspecified,
    val dividerColor: Color = Color.Unspecified,
    val titleTextColor: Color = Color.Unspecified,
    val labelTextColor: Color = Color.Unspecified,
    val unselectedIconColor: Color = Color.Unspecified,
    val disabledIconColor: Color = Color.Unspecified,
) {

    /**
     * Hidden from source but kept so code built against the seven-color signature still links.
     * Both icon colors start as Color.Unspecified, so resolve later fills them from the fallback
     * scheme.
     */
    @Deprecated("Binary compatibility constructor, no longer used.", level = DeprecationLevel.HIDDEN)
    constructor(
        selectedColor: Color,
        unselectedColor: Color,
        unselectedTextColor: Color,
        background: Color,
        dividerColor: Color,
        titleTextColor: Color,
        labelTextColor: Color,
    ) : this(
        selectedColor,
        unselectedColor,
        unselectedTextColor,
        background,
        dividerColor,
        titleTextColor,
        labelTextColor,
        Color.Unspecified,
        Color.Unspecified,
    )

    /**
     * Kept for binary compatibility like the hidden constructor. Callers of this older copy cannot
     * change the icon colors, so this instance's icon colors are always carried over.
     */
    @Deprecated("Binary compatibility method, no longer used.", level = DeprecationLevel.HIDDEN)
    fun copy(
        selectedColor: Color = this.selectedColor,
        unselectedColor: Color = this.unselectedColor,
        unselectedTextColor: Color = this.unselectedTextColor,
        background: Color = this.background,
        dividerColor: Color = this.dividerColor,
        titleTextColor: Color = this.titleTextColor,
        labelTextColor: Color = this.labelTextColor,
    ): SettingsColorScheme {
        // Icon colors are kept from this color scheme
        return SettingsColorScheme(
            selectedColor = selectedColor,
            unselectedColor = unselectedColor,
            unselectedTextColor = unselectedTextColor,
            background = background,
            dividerColor = dividerColor,
            titleTextColor = titleTextColor,
            labelTextColor = labelTextColor,
            unselectedIconColor = unselectedIconColor,
            disabledIconColor = disabledIconColor,
        )
    }

    fun copy(
        selectedColor: Color = this.selectedColor,
        unselectedColor: Color = this.unselectedColor,
        unselectedTextColor: Color = this.unselectedTextColor,
        background: Color = this.background,
        dividerColor: Color = this.dividerColor,
        titleTextColor: Color = this.titleTextColor,
        labelTextColor: Color = this.labelTextColor,
        unselectedIconColor: Color = this.unselectedIconColor,
        disabledIconColor: Color = this.disabledIconColor,
    ): SettingsColorScheme {
        // Arguments are passed by position and all share the Color type, so the order must match
        // the primary constructor. Swapping two of them still compiles but silently exchanges
        // colors.
        return SettingsColorScheme(
            selectedColor,
            unselectedColor,
            unselectedTextColor,
            background,
            dividerColor,
            titleTextColor,
            labelTextColor,
            unselectedIconColor,
            disabledIconColor,
        )
    }

    /**
     * Reads theme values through currentComposer, so it must be called during composition. Several
     * slots reuse background, selectedColor or unselectedColor, and the arguments are positional,
     * so reordering them moves colors between slots without any compile error.
     */
    @Composable
    fun forSwitch(): SwitchColors = SwitchColors(
        background,
        selectedColor,
        selectedColor,
        MaterialTheme.colorScheme.onPrimaryContainer,
        unselectedColor,
        background,
        unselectedColor,
        MaterialTheme.colorScheme.surfaceContainerHighest,
        background,
        unselectedColor.fadedOrUnspecified(0.38f),
        unselectedColor.fadedOrUnspecified(0.38f),
        // Theme color with 38% alpha, composited over a color of the current theme
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
            .compositeOver(MaterialTheme.colorScheme.surface),
        unselectedColor.fadedOrUnspecified(0.38f),
        background,
        unselectedColor.fadedOrUnspecified(0.38f),
        MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.38f)
            .compositeOver(MaterialTheme.colorScheme.surface),
    )

    /**
     * Resolves the unspecified colors in this color scheme using the provided color scheme's color values as fallback.
     *
     * This method creates a new `SettingsColorScheme` with the specified colors and uses the
     * color values from the provided color scheme to resolve any unspecified colors.
     *
     * @param colors The color scheme providing fallback colors for unspecified colors in this color scheme.
     * @return A new `SettingsColorScheme` instance with resolved colors.
     *
     * @see SettingsColorScheme
     */
    internal fun resolve(colors: ColorScheme): SettingsColorScheme {
        // Color.Unspecified is the only "not set" marker. Any other value, Color.Transparent
        // included, is kept as given.
        val selectedColor = this.selectedColor.takeIf { it != Color.Unspecified } ?: colors.primary
        // Unselected elements and unselected text share the fallback colors.secondary, while title and
        // label text share colors.onBackground. Setting one field of a pair does not change the other.
        val unselectedColor = this.unselectedColor.takeIf { it != Color.Unspecified }
            ?: colors.secondary
        val unselectedTextColor = this.unselectedTextColor.takeIf { it != Color.Unspecified }
            ?: colors.secondary
        val background = this.background.takeIf { it != Color.Unspecified } ?: colors.background
        val dividerColor = this.dividerColor.takeIf { it != Color.Unspecified } ?: colors.outlineVariant
        val titleTextColor = this.titleTextColor.takeIf { it != Color.Unspecified }
            ?: colors.onBackground
        val labelTextColor = this.labelTextColor.takeIf { it != Color.Unspecified }
            ?: colors.onBackground
        val unselectedIconColor = this.unselectedIconColor.takeIf { it != Color.Unspecified }
            ?: colors.onSurfaceVariant
        // copy(alpha = 0.38f) replaces the fallback's alpha rather than scaling it. A fallback
        // with alpha 1.0 or 0.5 both end up at 0.38.
        val disabledIconColor = this.disabledIconColor.takeIf { it != Color.Unspecified }
            ?: colors.onSurface.copy(alpha = 0.38f)
        // Returns a new instance and leaves this one unchanged.
        return SettingsColorScheme(
            selectedColor,
            unselectedColor,
            unselectedTextColor,
            background,
            dividerColor,
            titleTextColor,
            labelTextColor,
            unselectedIconColor,
            disabledIconColor,
        )
    }

    /**
     * Compares all nine colors. A new field has to be added here, in hashCode and in toString
     * together, or equal schemes could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        return other is SettingsColorScheme &&
            selectedColor == other.selectedColor &&
            unselectedColor == other.unselectedColor &&
            unselectedTextColor == other.unselectedTextColor &&
            background == other.background &&
            dividerColor == other.dividerColor &&
            titleTextColor == other.titleTextColor &&
            labelTextColor == other.labelTextColor &&
            unselectedIconColor == other.unselectedIconColor &&
            disabledIconColor == other.disabledIconColor
    }

    override fun hashCode(): Int {
        // Hashes the same nine fields that equals compares, so schemes that compare equal also
        // hash equal.
        return Objects.hash(
            selectedColor,
            unselectedColor,
            unselectedTextColor,
            background,
            dividerColor,
            titleTextColor,
            labelTextColor,
            unselectedIconColor,
            disabledIconColor,
        )
    }

    override fun toString(): String {
        return "SettingsColorScheme(selectedColor=$selectedColor, unselectedColor=$unselectedColor, " +
            "unselectedTextColor=$unselectedTextColor, background=$background, dividerColor=$dividerColor, " +
            "titleTextColor=$titleTextColor, labelTextColor=$labelTextColor, " +
            "unselectedIconColor=$unselectedIconColor, disabledIconColor=$disabledIconColor)"
    }
}
