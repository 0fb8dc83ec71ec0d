/*
 * Hosts the settings view in an adaptive sheet, turning the theme's pixel sizes into dp. The
 * settings colour scheme supplies both the surrounding material theme and the sheet's own
 * background and title colours.
 */
package io.nutrient.internal.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.SurfaceMaterialTheme
import io.nutrient.internal.ui.sheets.NutrientAdaptiveSheet
import io.nutrient.internal.ui.sheets.SheetPresentation
import io.nutrient.ui.settings.SettingsOptions

/**
 * The settings in an adaptive sheet, sized and presented as the state's theme says (a missing
 * theme gives presentation 0 and width 0; a non-positive height, no fixed height).
 */
@Composable
fun SettingsBottomSheet(
    settingsState: SettingsState,
    onDismiss: () -> Unit,
    onMenuItemClicked: (SettingsOptions) -> Unit,
) {
    val colorScheme = NutrientTheme.colorScheme.settings
    val theme = settingsState.theme
    SurfaceMaterialTheme(colorScheme.background, colorScheme.selectedColor, colorScheme.labelTextColor) {
        val density = LocalDensity.current
        // Theme sizes are in pixels and need the current density to become dp.
        val maxWidth = with(density) { (theme?.sheetMaxWidth ?: 0).toDp() }
        // A positive height, for example 600 px at density 2, becomes a fixed 300 dp; anything
        // else is left Unspecified.
        val height = theme?.sheetHeight?.takeIf { it > 0 }?.let { with(density) { it.toDp() } } ?: Dp.Unspecified
        NutrientAdaptiveSheet(
            SheetPresentation.fromAttributeValue(theme?.sheetPresentationMode ?: 0),
            maxWidth,
            colorScheme.background,
            colorScheme.titleTextColor,
            onDismiss,
            height,
        ) {
            // The title goes in as a slot, so the settings view decides where to place it.
            SettingsView(settingsState, { SettingsTitle() }, onMenuItemClicked)
        }
    }
}
