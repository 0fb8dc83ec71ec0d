package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import java.util.Objects

/**
 * Colors for the action bar menu and related surfaces.
 *
 * @property backgroundColor Background for the action menu content.
 * @property labelColor Label color of the action menu.
 * @property fixedActionsPanelBackgroundColor Panel background of the fixed actions bar.
 * @property fixedActionsIconBackgroundColor Icon background for fixed action rows.
 * @property fixedActionsIconColor Icon tint for fixed action rows.
 */
class ActionMenuColors(
    val backgroundColor: Color = Color.Unspecified,
    val labelColor: Color = Color.Unspecified,
    val fixedActionsPanelBackgroundColor: Color = Color.Unspecified,
    val fixedActionsIconBackgroundColor: Color = Color.Unspecified,
    val fixedActionsIconColor: Color = Color.Unspecified,
) {
    /**
     * This is not a data class, so copy, equals, hashCode and toString are written by hand. A new
     * property must be added to all four.
     */
    fun copy(
        backgroundColor: Color = this.backgroundColor,
        labelColor: Color = this.labelColor,
        fixedActionsPanelBackgroundColor: Color = this.fixedActionsPanelBackgroundColor,
        fixedActionsIconBackgroundColor: Color = this.fixedActionsIconBackgroundColor,
        fixedActionsIconColor: Color = this.fixedActionsIconColor,
    ): ActionMenuColors = ActionMenuColors(
        backgroundColor,
        labelColor,
        fixedActionsPanelBackgroundColor,
        fixedActionsIconBackgroundColor,
        fixedActionsIconColor,
    )

    /**
     * Resolves unspecified values against the Material 3 [ColorScheme].
     *
     * @param colorScheme The current MaterialTheme color scheme.
     * @return Fully resolved action menu colors.
     */
    internal fun resolve(colorScheme: ColorScheme): ActionMenuColors {
        // The menu background and the fixed actions panel share this fallback, so an unset panel
        // matches the resolved menu background.
        val fallbackBackground = colorScheme.background
        // Specified colors are kept as they are and only Unspecified ones are filled in. Resolving
        // an already resolved instance gives an equal result.
        return ActionMenuColors(
            backgroundColor = backgroundColor.takeOrElse { fallbackBackground },
            labelColor = labelColor.takeOrElse { colorScheme.onBackground },
            fixedActionsPanelBackgroundColor =
                fixedActionsPanelBackgroundColor.takeOrElse { fallbackBackground },
            fixedActionsIconBackgroundColor =
                fixedActionsIconBackgroundColor.takeOrElse { colorScheme.primary },
            fixedActionsIconColor = fixedActionsIconColor.takeOrElse { colorScheme.onPrimary },
        )
    }

    /**
     * This must compare exactly the fields hashed in hashCode. Otherwise equal instances could
     * hash differently.
     */
    override fun equals(other: Any?): Boolean =
        other is ActionMenuColors &&
            backgroundColor == other.backgroundColor &&
            labelColor == other.labelColor &&
            fixedActionsPanelBackgroundColor == other.fixedActionsPanelBackgroundColor &&
            fixedActionsIconBackgroundColor == other.fixedActionsIconBackgroundColor &&
            fixedActionsIconColor == other.fixedActionsIconColor

    override fun hashCode(): Int = Objects.hash(
        backgroundColor,
        labelColor,
        fixedActionsPanelBackgroundColor,
        fixedActionsIconBackgroundColor,
        fixedActionsIconColor,
    )

    override fun toString(): String =
        "ActionMenuColors(backgroundColor=$backgroundColor, labelColor=$labelColor, " +
            "fixedActionsPanelBackgroundColor=$fixedActionsPanelBackgroundColor, " +
            "fixedActionsIconBackgroundColor=$fixedActionsIconBackgroundColor, " +
            "fixedActionsIconColor=$fixedActionsIconColor)"
}
