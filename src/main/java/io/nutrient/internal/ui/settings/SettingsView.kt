/*
 * Renders the settings popup from a SettingsState without keeping any state of its own: each
 * picker reads state.options and reports a changed copy, so a choice shows only after the caller
 * passes the new options back in. Dimensions come from resources in pixels and are turned into dp
 * for the current density, so one padding value serves the lists, labels and rows. Page sections
 * follow the order of defaultPageSectionList, and each is wrapped by itemRenderer, which by
 * default just draws the content.
 */
package io.nutrient.internal.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.internal.utilities.LocalizationUtils
import io.nutrient.ui.settings.SettingsOptions

/** Draws one settings item: the item's type and its content. */
typealias SettingsItemRenderer = @Composable (SettingsMenuItemType, @Composable () -> Unit) -> Unit

/**
 * The settings screen: a header, then a lazy list of the visible page sections and an optional
 * theme section. Every choice is reported through [onOptionsChanged] as an edited copy of the
 * options.
 */
@Composable
fun SettingsView(
    state: SettingsState,
    header: @Composable () -> Unit,
    onOptionsChanged: (SettingsOptions) -> Unit,
    modifier: Modifier = Modifier,
    itemRenderer: SettingsItemRenderer = { _, content -> content() },
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // getDimension gives pixels, and toDp with the current density turns them into the dp that
    // Compose paddings take.
    val padding = with(density) { context.resources.getDimension(R.dimen.pspdf__settings_mode_popup_window_padding).toDp() }
    // Filtering the default list, not visibleItems, keeps the default order: a section is shown
    // only if both lists hold it, wherever it sits in visibleItems.
    val visibleSections = state.defaultPageSectionList.filter { state.options.visibleItems.contains(it) }
    // Without a theme in the state, a configuration is built from the context on each composition.
    val configuration = state.theme ?: SettingsThemeConfiguration(context)
    Column(modifier.background(NutrientTheme.colorScheme.settings.background)) {
        header()
        // A weight with fill = false lets the list take at most the height left under the header,
        // so a long list scrolls below a fixed header while a short one is only as tall as its
        // content.
        LazyColumn(Modifier.weight(1f, fill = false), rememberLazyListState()) {
            item {
                // With no visible page section, this item draws nothing, not even its divider.
                if (visibleSections.isNotEmpty()) {
                    Column(Modifier.padding(vertical = padding)) {
                        visibleSections.forEachIndexed { index, type ->
                            val itemModifier = if (index != visibleSections.size - 1) Modifier.padding(bottom = 24.dp) else Modifier
                            itemRenderer(type) {
                                SettingsItem(itemModifier, type, state, configuration, padding, onOptionsChanged)
                            }
                        }
                    }
                    SettingsDivider()
                }
            }
            item {
                // The theme section depends only on visibleItems, not on defaultPageSectionList.
                if (state.options.visibleItems.contains(SettingsMenuItemType.THEME)) {
                    Column(Modifier.padding(vertical = padding)) {
                        itemRenderer(SettingsMenuItemType.THEME) {
                            SettingsThemeSection(state, padding, onOptionsChanged)
                        }
                    }
                    SettingsDivider()
                }
            }
        }
    }
}

/** One section row: its title and current label, followed by the picker for that section type. */
@Composable
private fun SettingsItem(
    modifier: Modifier,
    type: SettingsMenuItemType,
    state: SettingsState,
    configuration: SettingsThemeConfiguration,
    padding: Dp,
    onOptionsChanged: (SettingsOptions) -> Unit,
) {
    Row(modifier.padding(end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        SettingsLabels(SettingsUiExtensionsKt.getTitle(type), SettingsUiExtensionsKt.getLabel(state, type), padding, Modifier.weight(1f))
        val options = state.options
        // Each change edits the result of options.copy() rather than state.options itself, then
        // hands it to onOptionsChanged.
        fun change(edit: SettingsOptions.() -> Unit) = onOptionsChanged(options.copy().apply(edit))
        when (type) {
            SettingsMenuItemType.PAGE_TRANSITION -> SettingsIconSegmentedRow(
                PageScrollMode.entries,
                { options.scrollMode == it },
                { SettingsUiExtensionsKt.getDirectionIcon(state, it) },
                { SettingsUiExtensionsKt.getLabel(it) },
                configuration,
                getTag = { "Settings_PageTransition_" + it.name },
            ) {
                // A new scroll mode also resets the layout to AUTO, because the layout picker
                // allows other layouts only under PER_PAGE; without this, switching to another
                // scroll mode could keep a layout the picker no longer allows.
                change {
                    scrollMode = it
                    layoutMode = PageLayoutMode.AUTO
                }
            }
            SettingsMenuItemType.PAGE_LAYOUT -> SettingsIconSegmentedRow(
                PageLayoutMode.entries,
                { options.layoutMode == it },
                { SettingsUiExtensionsKt.getIcon(it) },
                { SettingsUiExtensionsKt.getLabel(it) },
                configuration,
                { options.scrollMode == PageScrollMode.PER_PAGE || it == PageLayoutMode.AUTO },
                { "Settings_PageLayout_" + it.name },
            ) { change { layoutMode = it } }
            SettingsMenuItemType.SCROLL_DIRECTION -> SettingsIconSegmentedRow(
                PageScrollDirection.entries,
                { options.scrollDirection == it },
                { SettingsUiExtensionsKt.getIcon(it) },
                { SettingsUiExtensionsKt.getLabel(it) },
                configuration,
                getTag = { "Settings_ScrollDirection_" + it.name },
            ) { change { scrollDirection = it } }
            else -> Unit
        }
    }
}

/** A row with the theme labels and the appearance picker; an appearance sets theme mode and sepia together. */
@Composable
private fun SettingsThemeSection(state: SettingsState, padding: Dp, onOptionsChanged: (SettingsOptions) -> Unit) {
    // The current appearance is derived from the options, and its label is shown as the section's
    // value.
    val appearance = PageAppearance.of(state.options)
    Row(Modifier.padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        SettingsLabels(R.string.pspdf__settings_menu_theme, appearance.label, padding, Modifier.weight(1f))
        SettingsThemePicker(appearance) {
            // Theme mode and sepia are written into the same copy, so onOptionsChanged never sees
            // one set without the other.
            onOptionsChanged(
                state.options.copy().apply {
                    themeMode = it.themeMode
                    sepia = it.sepia
                },
            )
        }
    }
}

/** A section's title and the label of its current value, padded horizontally by [padding]. */
@Composable
private fun SettingsLabels(title: Int, label: Int, padding: Dp, modifier: Modifier) {
    val context = LocalContext.current
    val colors = NutrientTheme.colorScheme.settings
    val titleBottom = with(LocalDensity.current) {
        context.resources.getDimension(R.dimen.pspdf__settings_mode_section_title_margin_bottom).toDp()
    }
    Column(modifier) {
        // title and label are string resource ids, resolved with the current context.
        Text(
            LocalizationUtils.getString(context, title),
            Modifier.padding(start = padding, end = padding, bottom = titleBottom),
            color = colors.titleTextColor,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            LocalizationUtils.getString(context, label),
            Modifier.padding(horizontal = padding),
            color = colors.labelTextColor,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
