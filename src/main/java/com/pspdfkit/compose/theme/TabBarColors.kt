package com.pspdfkit.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import java.util.Objects
import androidx.compose.material3.ColorScheme

/**
 * Represents the colors used for the tab bar.
 *
 * When created [from] main toolbar colors, [SELECTED_TAB_ALPHA] is used for the selected tab color, and
 * [UNSELECTED_TEXT_ALPHA] is used for the unselected text color (the alpha is applied to the toolbar's text color).
 *
 * @property backgroundColor Color used for the background of the tab bar
 * @property tabColor Color used for the unselected tabs
 * @property selectedTabColor Color used for the selected tabs
 * @property textColor Color used for the unselected text
 * @property selectedTextColor Color used for the selected text
 * @property iconColor Color used for the icons
 * @property selectedIconColor Color used for the selected icons
 */
@Immutable
public class TabBarColors(
    val backgroundColor: Color = Color.Unspecified,
    val tabColor: Color = Color.Unspecified,
    val selectedTabColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
    val selectedTextColor: Color = Color.Unspecified,
    val iconColor: Color = Color.Unspecified,
    val selectedIconColor: Color = Color.Unspecified,
) {

    public companion object {

        /**
         * Alpha values used only by the deprecated from, applied to the toolbar's text color.
         */
        private const val SELECTED_TAB_ALPHA = 0.25f
        private const val UNSELECTED_TEXT_ALPHA = 0.7f

        /**
         * Leaves iconColor and selectedIconColor unspecified, so after resolve they follow the
         * resolved text and selected text colors. tabColor is set to Transparent here, so resolve
         * keeps it.
         */
        @Deprecated("No longer used")
        public fun from(tabBarColors: MainToolbarColors): TabBarColors {
            return TabBarColors(
                backgroundColor = tabBarColors.backgroundColor,
                tabColor = Color.Transparent,
                selectedTabColor = tabBarColors.textColor.fadedOrUnspecified(SELECTED_TAB_ALPHA),
                textColor = tabBarColors.textColor.fadedOrUnspecified(UNSELECTED_TEXT_ALPHA),
                selectedTextColor = tabBarColors.textColor,
            )
        }
    }

    fun copy(
        backgroundColor: Color = this.backgroundColor,
        tabColor: Color = this.tabColor,
        selectedTabColor: Color = this.selectedTabColor,
        textColor: Color = this.textColor,
        selectedTextColor: Color = this.selectedTextColor,
        iconColor: Color = this.iconColor,
        selectedIconColor: Color = this.selectedIconColor,
    ): TabBarColors {
        return TabBarColors(
            backgroundColor = backgroundColor,
            tabColor = tabColor,
            selectedTabColor = selectedTabColor,
            textColor = textColor,
            selectedTextColor = selectedTextColor,
            iconColor = iconColor,
            selectedIconColor = selectedIconColor,
        )
    }

    /**
     * Resolves the unspecified colors in this color scheme using the provided color scheme's color values as fallback.
     *
     * This method creates a new `TabBarColors` with the specified colors and uses the
     * color values from the provided color scheme to resolve any unspecified colors.
     *
     * @param colors The color scheme providing fallback colors for unspecified colors in this color scheme.
     * @return A new `TabBarColors` instance with resolved colors.
     *
     * @see TabBarColors
     */
    internal fun resolve(colors: ColorScheme): TabBarColors {
        // The text colors are resolved first because the icon fallbacks below read these resolved
        // values, not the raw fields.
        val unselectedTextColor = textColor.takeIf { it != Color.Unspecified } ?: colors.onSurfaceVariant
        val selectedTextColor = selectedTextColor.takeIf { it != Color.Unspecified } ?: colors.onSecondaryContainer
        val backgroundColor = backgroundColor.takeIf { it != Color.Unspecified } ?: colors.background
        // An unset tab color falls back to Color.Transparent, not a theme color, so unselected
        // tabs show the bar background.
        val tabColor = tabColor.takeIf { it != Color.Unspecified } ?: Color.Transparent
        val selectedTabColor = selectedTabColor.takeIf { it != Color.Unspecified } ?: colors.secondaryContainer
        // Icons inherit the resolved text colors, so setting only textColor also tints the
        // unselected icons.
        val unselectedIconColor = iconColor.takeIf { it != Color.Unspecified } ?: unselectedTextColor
        val selectedIconColor = selectedIconColor.takeIf { it != Color.Unspecified } ?: selectedTextColor
        // The resolved unselected text color is stored back into textColor, and icon colors go
        // into iconColor and selectedIconColor.
        return TabBarColors(
            backgroundColor = backgroundColor,
            tabColor = tabColor,
            selectedTabColor = selectedTabColor,
            textColor = unselectedTextColor,
            selectedTextColor = selectedTextColor,
            iconColor = unselectedIconColor,
            selectedIconColor = selectedIconColor,
        )
    }

    /**
     * Compares all seven colors. Keep this in step with hashCode and toString when adding a field.
     */
    override fun equals(other: Any?): Boolean {
        return other is TabBarColors &&
            backgroundColor == other.backgroundColor &&
            tabColor == other.tabColor &&
            selectedTabColor == other.selectedTabColor &&
            textColor == other.textColor &&
            selectedTextColor == other.selectedTextColor &&
            iconColor == other.iconColor &&
            selectedIconColor == other.selectedIconColor
    }

    override fun hashCode(): Int {
        // Uses the same seven fields as equals, so equal color sets hash equal.
        return Objects.hash(
            backgroundColor,
            tabColor,
            selectedTabColor,
            textColor,
            selectedTextColor,
            iconColor,
            selectedIconColor,
        )
    }

    override fun toString(): String {
        return "TabBarColors(backgroundColor=$backgroundColor, tabColor=$tabColor, " +
            "selectedTabColor=$selectedTabColor, textColor=$textColor, selectedTextColor=$selectedTextColor, " +
            "iconColor=$iconColor, selectedIconColor=$selectedIconColor)"
    }
}
