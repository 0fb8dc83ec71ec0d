package com.pspdfkit.compose.theme

import androidx.compose.ui.graphics.Color
import java.util.Objects
import androidx.compose.material3.ColorScheme

/**
 * Contextual toolbar color configuration for a UI component.
 */
class ContextualToolbarColors(
    /**
     * The background color of the toolbar.
     *
     * Set to [Color.Unspecified] to use the color scheme's default instead.
     */
    val backgroundColor: Color = Color.Unspecified,

    /**
     * The color used for the toolbar item icons.
     *
     * Set to [Color.Unspecified] to use the color scheme's default instead.
     */
    val iconColor: Color = Color.Unspecified,

    /**
     * The color used for selected toolbar item icons.
     *
     * Set to [Color.Unspecified] to use the color scheme's default instead.
     */
    val iconSelectedColor: Color = Color.Unspecified,

    /**
     * The background color of the toolbar submenus.
     *
     * Set to [Color.Unspecified] to use the color scheme's default instead.
     */
    val submenuBackgroundColor: Color = Color.Unspecified,

    /**
     * The border color for the toolbar.
     *
     * Set to [Color.Unspecified] to use the color scheme's default instead.
     */
    val borderColor: Color = Color.Unspecified,

    /**
     * The border color for the toolbar submenus.
     *
     * Set to [Color.Unspecified] to use the same default as [borderColor] instead.
     */
    val submenuBorderColor: Color = Color.Unspecified,

    /**
     * The color used for disabled action items icons.
     *
     * Set to [Color.Unspecified] to use the resolved [iconColor] at 50% alpha instead.
     */
    val iconDisabledColor: Color = Color.Unspecified,

    /**
     * The text color of the contextual toolbar.
     *
     * Set to [Color.Unspecified] to use the resolved [iconColor] instead.
     */
    val textColor: Color = Color.Unspecified,
) {
    /**
     * This is written by hand because the class is not a data class. Any new property must also be
     * added to equals, hashCode and toString, or copies and comparisons will ignore it.
     */
    fun copy(
        backgroundColor: Color = this.backgroundColor,
        iconColor: Color = this.iconColor,
        iconSelectedColor: Color = this.iconSelectedColor,
        submenuBackgroundColor: Color = this.submenuBackgroundColor,
        borderColor: Color = this.borderColor,
        submenuBorderColor: Color = this.submenuBorderColor,
        iconDisabledColor: Color = this.iconDisabledColor,
        textColor: Color = this.textColor,
    ): ContextualToolbarColors = ContextualToolbarColors(
        backgroundColor,
        iconColor,
        iconSelectedColor,
        submenuBackgroundColor,
        borderColor,
        submenuBorderColor,
        iconDisabledColor,
        textColor,
    )

    /**
     * Resolves these [ContextualToolbarColors] against a default color scheme.
     */
    internal fun resolve(defaultColorScheme: ColorScheme): ContextualToolbarColors {
        // Disabled icons and text fall back to the resolved icon color.
        val resolvedIconColor = if (iconColor != Color.Unspecified) iconColor else defaultColorScheme.onSurfaceVariant
        // The icon color is resolved first because text and disabled icons fall back to it, not to
        // the scheme. For example, an unspecified iconColor gives iconDisabledColor equal to the
        // scheme's icon value at alpha 0.5. An explicit iconDisabledColor is kept as is, with no
        // alpha change. Both border fields fall back to the same scheme value.
        return ContextualToolbarColors(
            borderColor = if (borderColor != Color.Unspecified) borderColor else defaultColorScheme.outlineVariant,
            backgroundColor = if (backgroundColor != Color.Unspecified) backgroundColor else defaultColorScheme.surfaceContainerHigh,
            iconColor = resolvedIconColor,
            textColor = if (textColor != Color.Unspecified) textColor else resolvedIconColor,
            submenuBackgroundColor = if (submenuBackgroundColor != Color.Unspecified) submenuBackgroundColor else defaultColorScheme.surfaceContainerHighest,
            submenuBorderColor = if (submenuBorderColor != Color.Unspecified) submenuBorderColor else defaultColorScheme.outlineVariant,
            iconSelectedColor = if (iconSelectedColor != Color.Unspecified) iconSelectedColor else defaultColorScheme.primary,
            iconDisabledColor = if (iconDisabledColor != Color.Unspecified) iconDisabledColor else resolvedIconColor.copy(alpha = 0.5f),
        )
    }

    override fun equals(other: Any?): Boolean {
        // Compares the raw fields, so Color.Unspecified only matches Color.Unspecified. An
        // instance and its resolved form can therefore differ.
        return other is ContextualToolbarColors &&
            backgroundColor == other.backgroundColor &&
            iconColor == other.iconColor &&
            iconSelectedColor == other.iconSelectedColor &&
            submenuBackgroundColor == other.submenuBackgroundColor &&
            borderColor == other.borderColor &&
            submenuBorderColor == other.submenuBorderColor &&
            iconDisabledColor == other.iconDisabledColor &&
            textColor == other.textColor
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields equals compares, so equal instances hash equally.
        return Objects.hash(
            backgroundColor,
            iconColor,
            iconSelectedColor,
            submenuBackgroundColor,
            borderColor,
            submenuBorderColor,
            iconDisabledColor,
            textColor,
        )
    }

    override fun toString(): String {
        // Lists every property and must stay in step with the constructor.
        return "ContextualToolbarColors(backgroundColor=$backgroundColor, iconColor=$iconColor, " +
            "iconSelectedColor=$iconSelectedColor, submenuBackgroundColor=$submenuBackgroundColor, " +
            "borderColor=$borderColor, submenuBorderColor=$submenuBorderColor, " +
            "iconDisabledColor=$iconDisabledColor, textColor=$textColor)"
    }
}
