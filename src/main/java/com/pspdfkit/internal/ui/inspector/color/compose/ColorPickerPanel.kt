/*
 * Builds a color picker panel from a preview header, a two-tab bar with a sliding underline, and
 * either a custom-color tab or stacked palette sections. ColorPickerPanel keeps the base color for
 * the variations in its own remembered state. Tab choice and custom entry mode live in the
 * caller's ColorPickerUiState and change only when onUiStateChange sends a new copy back. Every
 * pick goes through the local pick function, which reports the color and rebases the variations
 * unless the color came from the variations row.
 */
package com.pspdfkit.internal.ui.inspector.color.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.internal.ui.inspector.color.ColorVariationGenerator
import kotlin.math.roundToInt

/**
 * Sets the column count of every swatch grid here and is also the number of variations requested
 * from the generator.
 */
internal const val COLOR_PICKER_ITEMS_PER_ROW = 9

/**
 * Each palette tag is passed to ColorSwatchGrid as its testTagPrefix, so tests can find each
 * section by a fixed name.
 */
internal const val DEFAULT_PALETTE_TEST_TAG = "pspdf__default_palette"

internal const val RECENTLY_USED_PALETTE_TEST_TAG = "pspdf__recently_used_palette"

internal const val COLOR_VARIATIONS_PALETTE_TEST_TAG = "pspdf__color_variations_palette"

@Composable
internal fun ColorPickerPanel(
    paletteColors: List<Int>,
    selectedColor: Int,
    currentColor: Int,
    recentlyUsedPalette: List<Int>,
    hasRealSelection: Boolean,
    uiState: ColorPickerUiState,
    onColorSelected: (Int) -> Unit,
    onUiStateChange: (ColorPickerUiState) -> Unit,
    modifier: Modifier = Modifier,
    showSelectedColor: Boolean = true,
    colorVariationGenerator: ColorVariationGenerator = ColorVariationGenerator(),
) {
    // Base color from which the color variations are generated.
    var headerCurrentColor by remember { mutableIntStateOf(selectedColor) }
    // Generate color variations every time the base color changes.
    val colorVariations = remember(
        headerCurrentColor,
        colorVariationGenerator,
    ) {
        // The base color is seeded from selectedColor at first composition only, because the
        // remember around it has no key. Later caller changes to selectedColor do not rebase the
        // variations; only pick does.
        colorVariationGenerator.generateVariations(headerCurrentColor, COLOR_PICKER_ITEMS_PER_ROW)
    }

    // PaletteTabContent skips empty lists, so these empty lists remove the recently used and
    // variations sections when hasRealSelection is true.
    val effectiveRecentlyUsed = if (hasRealSelection) emptyList() else recentlyUsedPalette
    val effectiveVariations = if (hasRealSelection) emptyList() else colorVariations

    // Reports the picked color and, if requested, makes it the base of the color variations.
    fun pick(color: Int, updateVariations: Boolean = true) {
        // Picking a variation passes false here, so the row the user is choosing from is not
        // regenerated around the chosen shade.
        if (updateVariations) {
            headerCurrentColor = color
        }
        // The color is reported whether or not the variations were rebased.
        onColorSelected(color)
    }

    Column(modifier = modifier) {
        // Color preview header, hidden when hasRealSelection is set.
        if (!hasRealSelection) {
            // Colors changed from the preview use the default flag, so they always become the new
            // variation base.
            ColorPreviewRow(
                selectedColor,
                currentColor,
                { newColor -> pick(newColor) },
                Modifier.padding(bottom = 12.dp),
            )
        }

        // Tab bar, hidden when hasRealSelection is set.
        if (!hasRealSelection) {
            Box {
                // The empty indicator turns off the built-in underline, so only the overlaid
                // SelectedTabIndicator draws one.
                TabRow(
                    selectedTabIndex = uiState.selectedTab.ordinal,
                    indicator = {},
                ) {
                    // Tabs never switch by themselves; each sends a copied uiState, and the
                    // highlight moves only once the caller passes that state back.
                    Tab(
                        selected = uiState.selectedTab == ColorPickerTab.PALETTE,
                        onClick = { onUiStateChange(uiState.copy(selectedTab = ColorPickerTab.PALETTE)) },
                        text = { Text(text = stringResource(R.string.pspdf__color_picker_palette)) },
                    )
                    Tab(
                        selected = uiState.selectedTab == ColorPickerTab.CUSTOM,
                        onClick = { onUiStateChange(uiState.copy(selectedTab = ColorPickerTab.CUSTOM)) },
                        text = { Text(text = stringResource(R.string.pspdf__color_picker_custom)) },
                    )
                }
                // matchParentSize sizes the overlay to the TabRow without changing how the Box
                // measures itself.
                SelectedTabIndicator(
                    selectedTabIndex = uiState.selectedTab.ordinal,
                    tabCount = ColorPickerTab.entries.size,
                    modifier = Modifier.matchParentSize(),
                )
            }
        }

        // Content area: color palettes or custom color tab.
        if (!hasRealSelection && uiState.selectedTab == ColorPickerTab.CUSTOM) {
            // Because of the hasRealSelection check, a stored CUSTOM tab is ignored and the
            // palettes are shown instead.
            ColorPickerCustomTab(
                color = selectedColor,
                mode = uiState.customColorEntryMode,
                onModeChanged = { onUiStateChange(uiState.copy(customColorEntryMode = it)) },
                onColorChanged = { color -> pick(color) },
                modifier = Modifier.padding(top = 12.dp),
            )
        } else {
            // When showSelectedColor is false, null is passed in place of selectedColor.
            PaletteTabContent(
                recentlyUsedColors = effectiveRecentlyUsed,
                paletteColors = paletteColors,
                colorVariations = effectiveVariations,
                selectedColor = if (showSelectedColor) selectedColor else null,
                onColorSelected = { color, fromVariations ->
                    // Picking one of the variations keeps the current variations.
                    pick(color, !fromVariations)
                },
            )
        }
    }
}

@Composable
private fun PaletteTabContent(
    recentlyUsedColors: List<Int>,
    paletteColors: List<Int>,
    colorVariations: List<Int>,
    selectedColor: Int?,
    onColorSelected: (Int, Boolean) -> Unit,
) {
    Column(
        modifier = Modifier.padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Recently used colors, shown only when there are any.
        if (recentlyUsedColors.isNotEmpty()) {
            // The recently used and default sections report false for fromVariations, so picks
            // from them rebase the variations.
            PaletteSection(
                label = stringResource(R.string.pspdf__color_picker_recently_used),
                colors = recentlyUsedColors,
                selectedColor = selectedColor,
                onColorSelected = { color -> onColorSelected(color, false) },
                testTag = RECENTLY_USED_PALETTE_TEST_TAG,
            )
        }

        // Default palette.
        PaletteSection(
            label = stringResource(R.string.pspdf__color_picker_default_color_palette),
            colors = paletteColors,
            selectedColor = selectedColor,
            onColorSelected = { color -> onColorSelected(color, false) },
            testTag = DEFAULT_PALETTE_TEST_TAG,
        )

        // Color variations, shown only when there are any.
        if (colorVariations.isNotEmpty()) {
            // Only this section reports true, so its picks leave the current variations unchanged.
            PaletteSection(
                label = stringResource(R.string.pspdf__color_picker_color_variations),
                colors = colorVariations,
                selectedColor = selectedColor,
                onColorSelected = { color -> onColorSelected(color, true) },
                testTag = COLOR_VARIATIONS_PALETTE_TEST_TAG,
            )
        }
    }
}

@Composable
private fun PaletteSection(
    label: String,
    colors: List<Int>,
    selectedColor: Int?,
    onColorSelected: (Int) -> Unit,
    testTag: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = label, style = MaterialTheme.typography.titleSmall)
        ColorSwatchGrid(
            colors = colors,
            selectedColor = selectedColor,
            itemsPerRow = COLOR_PICKER_ITEMS_PER_ROW,
            onColorSelected = onColorSelected,
            testTagPrefix = testTag,
        )
    }
}

@Composable
private fun SelectedTabIndicator(
    selectedTabIndex: Int,
    tabCount: Int,
    modifier: Modifier = Modifier,
) {
    // The float position is remembered once and starts at the current index, so the first display
    // does not animate.
    val animatedOffset = remember { Animatable(selectedTabIndex.toFloat()) }
    // A new index relaunches the effect, cancelling any running slide and animating on from the
    // current value.
    LaunchedEffect(selectedTabIndex) {
        animatedOffset.animateTo(
            selectedTabIndex.toFloat(),
            tween(durationMillis = 250, easing = FastOutSlowInEasing),
        )
    }

    // BottomStart keeps the underline at the bottom edge of the tab row.
    Box(modifier = modifier, contentAlignment = Alignment.BottomStart) {
        TabRowDefaults.SecondaryIndicator(
            Modifier.layout { measurable, constraints ->
                // Every tab gets an equal share of the width; the indicator slides between them.
                val tabWidth = constraints.maxWidth / tabCount
                // The indicator is forced to exactly one tab's width. For example, with maxWidth
                // 300 and 2 tabs it is 150 wide. Integer division drops any remainder, so 301 also
                // gives 150.
                val placeable = measurable.measure(constraints.copy(minWidth = tabWidth, maxWidth = tabWidth))
                layout(placeable.width, placeable.height) {
                    // The x offset is the animated index times the tab width. With a width of 150,
                    // a value of 0.5 mid-slide places it at 75 and 1.0 places it at 150.
                    // placeRelative mirrors the offset in right-to-left layouts.
                    placeable.placeRelative((animatedOffset.value * tabWidth).roundToInt(), 0)
                }
            },
        )
    }
}
