package com.pspdfkit.internal.views.utils

import android.content.res.Resources
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import io.nutrient.internal.ui.utils.compose.rememberDrawablePainter
import io.nutrient.internal.ui.utils.modifier.debugTestTag

// Kotlin source of the compiler output OutlinePagerTabViewKt.java.

/** Subtracted from each tab's share of the bar width before the widest title is compared with it. */
private val TAB_TEXT_HORIZONTAL_PADDING = 32.dp

/**
 * The outline view's tab bar: one tab a page, the selected one (the first when none matches)
 * underlined. Titles show only when the widest fits its tab; else the icons carry them. Draws
 * nothing with no theme or no tabs.
 */
@Composable
internal fun OutlineTabBar(
    tabs: List<OutlineTab>,
    selectedTabId: Int?,
    theme: OutlineViewThemeConfiguration?,
    onTabSelected: (Int) -> Unit,
) {
    if (theme == null || tabs.isEmpty()) return
    val colors = NutrientTheme.colorScheme.outline
    val selectedIndex = tabs.indexOfFirst { selectedTabId != null && it.id == selectedTabId }.coerceAtLeast(0)
    // The sheet's width, clamped to the window's.
    val density = LocalDensity.current
    val maxWidth = with(density) { LocalWindowInfo.current.containerSize.width.toDp() }
    val tabBarWidth = minOf(theme.sheetWidth(), maxWidth)
    val showLabels = tabLabelsFit(tabs.map { it.title }, tabBarWidth / tabs.size)
    PrimaryTabRow(
        selectedTabIndex = selectedIndex,
        containerColor = colors.tabBarBackgroundColor,
        contentColor = colors.selectedColor,
        indicator = {
            TabRowDefaults.PrimaryIndicator(Modifier.tabIndicatorOffset(selectedIndex, matchContentSize = true), color = colors.selectedColor)
        },
    ) {
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = index == selectedIndex,
                // The callback receives the tab's id, not its position.
                onClick = { onTabSelected(tab.id) },
                modifier = Modifier.debugTestTag(tab.testTag),
                text = if (showLabels) ({ Text(tab.title, maxLines = 1, overflow = TextOverflow.Ellipsis) }) else null,
                icon = {
                    // The icon needs a description only when no label is shown next to it.
                    rememberDrawablePainter(tab.icon)?.let { Icon(it, if (showLabels) null else tab.title) }
                },
                selectedContentColor = colors.selectedColor,
                unselectedContentColor = colors.tabIconColor,
            )
        }
    }
}

/** A width of zero or below falls back to the maximum width. */
private fun OutlineViewThemeConfiguration.sheetWidth(): Dp =
    Density(Resources.getSystem().displayMetrics.density).run { (if (width <= 0) maxWidth else width).toDp() }

/** Whether the widest title fits a tab of this width, its padding left aside; false for no titles. */
@Composable
internal fun tabLabelsFit(tabTitles: List<String>, maxWidthPerTab: Dp): Boolean {
    if (tabTitles.isEmpty()) return false
    val fontFamilyResolver = LocalFontFamilyResolver.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val textMeasurer = remember(fontFamilyResolver, density, layoutDirection) { TextMeasurer(fontFamilyResolver, density, layoutDirection, 8) }
    val style = MaterialTheme.typography.titleSmall
    val widest = tabTitles.maxOf { textMeasurer.measure(it, style).size.width }
    return with(density) { widest.toDp() } <= maxWidthPerTab - TAB_TEXT_HORIZONTAL_PADDING
}
