/*
 * Builds the small Compose parts of the settings sheet: title, divider, an icon segmented row, the
 * page-appearance swatches, and a theme wrapper around them. All are coloured from NutrientTheme's
 * settings colour scheme. The segmented row is generic: callers pass the items with lookups for
 * each item and receive clicks, so the selection lives with the caller. The swatch picker likewise
 * reports the chosen PageAppearance without keeping it. WithSettingsTheme replaces LocalContext
 * with a context themed by the settings dialog style, so resources read through that context under
 * it use that style.
 */
package io.nutrient.internal.ui.settings

import android.view.ContextThemeWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.animation.animateColorAsState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonColors
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.rememberActivityThemeController
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.ThemeUtils
import io.nutrient.internal.ui.utils.modifier.debugTestTag

/** Size of the circle that carries the 2-wide ring and the 4 inner padding around the fill. */
private val APPEARANCE_CIRCLE_SIZE = 40.dp

/** Size of each swatch's clickable box, 8 larger per axis than [APPEARANCE_CIRCLE_SIZE]. */
private val APPEARANCE_TOUCH_TARGET = 48.dp

/** The sheet's title. */
@Composable
fun SettingsTitle() {
    // The string is read through LocalizationUtils with the composition's context, which is the
    // themed one when called inside WithSettingsTheme.
    Text(
        text = LocalizationUtils.getString(LocalContext.current, R.string.pspdf__activity_menu_settings),
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        color = NutrientTheme.colorScheme.settings.titleTextColor,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * A divider inset by 16 on each side, matching the title's horizontal padding.
 */
@Composable
fun SettingsDivider() {
    HorizontalDivider(Modifier.padding(horizontal = 16.dp), color = NutrientTheme.colorScheme.settings.dividerColor)
}

/**
 * One segmented button per list item, the selectors applied per item; [onValueChange] receives
 * the clicked item.
 */
@Composable
fun <T> SettingsIconSegmentedRow(
    list: List<T>,
    getIsSelected: (T) -> Boolean,
    getIcon: (T) -> Int,
    getContentDescription: (T) -> Int,
    configuration: SettingsThemeConfiguration,
    getIsEnabled: (T) -> Boolean = { true },
    getTag: (T) -> String,
    onValueChange: (T) -> Unit,
) {
    val context = LocalContext.current
    // The colours are worked out once and shared by every button in the row.
    val colors = settingsIconSegmentedButtonColors()
    SingleChoiceSegmentedButtonRow {
        // itemShape(index, size) rounds only the outer ends of the first and last buttons, so the
        // row reads as one control; a single item gets both ends rounded. The empty icon slot
        // replaces the checkmark that a selected segmented button shows by default.
        list.forEachIndexed { index, item ->
            SegmentedButton(
                selected = getIsSelected(item),
                onClick = { onValueChange(item) },
                shape = SegmentedButtonDefaults.itemShape(index, list.size),
                modifier = Modifier.debugTestTag(getTag(item)),
                enabled = getIsEnabled(item),
                colors = colors,
                icon = {},
            ) {
                // With ignoreTint, the drawable keeps its own colours; otherwise the icon takes
                // the content colour the button provides for selected, unselected and disabled
                // states.
                Icon(
                    painterResource(getIcon(item)),
                    LocalizationUtils.getString(context, getContentDescription(item)),
                    Modifier.size(20.dp),
                    tint = if (configuration.ignoreTint) Color.Unspecified else LocalContentColor.current,
                )
            }
        }
    }
}

/**
 * Icon rows supply the scheme's icon colours for unselected and disabled content; selected content
 * always takes the selected colour.
 */
@Composable
fun settingsIconSegmentedButtonColors(): SegmentedButtonColors {
    val scheme = NutrientTheme.colorScheme.settings
    return settingsSegmentedButtonColors(scheme.unselectedIconColor, scheme.disabledIconColor)
}

/**
 * Selected buttons get a 12% fill of the selected colour, with the full colour for border and
 * content. Unselected buttons are transparent with the unselected border. Disabled buttons keep
 * the unselected border, and a disabled selected button keeps its faint fill. Disabled content
 * defaults to the normal content colour.
 */
@Composable
private fun settingsSegmentedButtonColors(contentColor: Color, disabledContentColor: Color = contentColor): SegmentedButtonColors {
    val scheme = NutrientTheme.colorScheme.settings
    return SegmentedButtonDefaults.colors(
        activeContainerColor = scheme.selectedColor.copy(alpha = 0.12f),
        activeContentColor = scheme.selectedColor,
        activeBorderColor = scheme.selectedColor,
        inactiveContainerColor = Color.Transparent,
        inactiveContentColor = contentColor,
        inactiveBorderColor = scheme.unselectedColor,
        disabledActiveContainerColor = scheme.selectedColor.copy(alpha = 0.12f),
        disabledActiveContentColor = disabledContentColor,
        disabledActiveBorderColor = scheme.unselectedColor,
        disabledInactiveContentColor = disabledContentColor,
        disabledInactiveBorderColor = scheme.unselectedColor,
    )
}

/**
 * One circular swatch per [PageAppearance]; the current one gets the selected ring colour. A
 * click passes that appearance to [onAppearanceChange].
 */
@Composable
fun SettingsThemePicker(
    currentAppearance: PageAppearance,
    modifier: Modifier = Modifier,
    onAppearanceChange: (PageAppearance) -> Unit,
) {
    val context = LocalContext.current
    val colors = NutrientTheme.colorScheme.settings
    // selectableGroup marks the row as one radio group for accessibility, matching each swatch's
    // RadioButton role.
    Row(modifier.selectableGroup()) {
        // The order of entries fixes the order on screen: default, sepia, night.
        PageAppearance.entries.forEach { appearance ->
            val isSelected = currentAppearance == appearance
            // The ring colour animates between the selected and unselected colours when the choice
            // changes, rather than jumping.
            val ringColor by animateColorAsState(
                if (isSelected) colors.selectedColor else colors.unselectedColor,
                label = "settingsAppearanceRing",
            )
            val description = LocalizationUtils.getString(context, appearance.label)
            // The 48 box is the clickable and accessible target. A null interaction source with an
            // unbounded ripple of radius 24 draws a circular ripple around the 40 swatch instead
            // of clipping it to the square. The description is set explicitly because the swatch
            // has no text or icon of its own.
            Box(
                Modifier.size(APPEARANCE_TOUCH_TARGET)
                    .selectable(
                        selected = isSelected,
                        interactionSource = null,
                        indication = ripple(bounded = false, radius = APPEARANCE_TOUCH_TARGET / 2),
                        role = Role.RadioButton,
                        onClick = { onAppearanceChange(appearance) },
                    )
                    .semantics { contentDescription = description }
                    .debugTestTag("Settings_Theme_" + appearance.name),
                contentAlignment = Alignment.Center,
            ) {
                // Order matters here. The border is drawn on the full 40 circle, then the padding
                // shrinks the area by 4 on each side, so the fill is a 32 circle with a gap of 2
                // inside the 2-wide ring.
                Box(
                    Modifier.size(APPEARANCE_CIRCLE_SIZE)
                        .border(2.dp, ringColor, CircleShape)
                        .padding(4.dp)
                        .background(appearance.swatchColor, CircleShape),
                )
            }
        }
    }
}

/**
 * Runs [content] inside NutrientTheme under a context themed by the pspdf__settingsDialogStyle
 * attribute, or PSPDFKit_SettingsDialog.
 */
@Composable
fun WithSettingsTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val themeKey = rememberActivityThemeController().key
    // The wrapper is rebuilt only when the context or the activity theme key changes, so a theme
    // switch gives a fresh wrapper while ordinary recompositions reuse it.
    val dialogContext = remember(context, themeKey) {
        ContextThemeWrapper(
            context,
            ThemeUtils.getThemeResourceId(context, R.attr.pspdf__settingsDialogStyle, R.style.PSPDFKit_SettingsDialog),
        )
    }
    NutrientTheme(colorScheme = null, iconScheme = null) {
        // NutrientTheme sits outside the provider and so sees the original context; only content
        // sees the dialog-themed one.
        CompositionLocalProvider(LocalContext provides dialogContext, content = content)
    }
}
