/*
 * Draws a settings panel in Jetpack Compose: a top bar with a done action, above a scrolling list
 * of sections for presets, page transition, layout and scroll direction, theme and screen timeout,
 * and snapping options. Every control reads its current value from settingsState.options. A change
 * never writes to settingsState directly: it calls copy() on the options, sets the changed fields
 * on the result and passes that to updateOptions, so the caller must supply new state for the
 * change to appear on screen. The done action ends the flow by calling either onSettingsSaved or
 * onSettingsClose, based on settingsState.saveEnabled.
 */
package com.pspdfkit.ui.settings

import androidx.annotation.Keep
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.configuration.theming.ThemeMode
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.pxToDp
import com.pspdfkit.ui.settings.components.ImageView
import com.pspdfkit.ui.settings.components.SettingsDivider
import com.pspdfkit.ui.settings.components.SettingsFieldWithSwitch
import com.pspdfkit.ui.settings.components.SettingsIconButton
import com.pspdfkit.ui.settings.components.SettingsPresetSection
import com.pspdfkit.ui.settings.components.SettingsTopbar
import com.pspdfkit.ui.settings.components.getDirectionIcon
import com.pspdfkit.ui.settings.components.getLabel
import com.pspdfkit.ui.settings.components.getTitle
import com.pspdfkit.ui.settings.components.icon
import kotlinx.coroutines.launch

@Keep
@Composable
public fun SettingsView(
    settingsState: SettingsState,
    dialogStyle: ModalDialogStyle,
    onSettingsClose: () -> Unit,
    onSettingsSaved: (settingsMenuOptions: SettingsOptions) -> Unit,
    updateOptions: (options: SettingsOptions) -> Unit,
) {
    val context = LocalContext.current
    // The list state is shared between the LazyColumn and the snap-to-self switch, which scrolls
    // the list through it.
    val state = rememberLazyListState()
    // This scope is tied to the composition, so a scroll animation started from a click handler is
    // cancelled when the view leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The resource is read in pixels and converted to dp with the current density. This one value
    // is reused as the vertical padding of each section and as the horizontal padding of its texts
    // and switches.
    val pagePadding =
        context.resources.getDimension(R.dimen.pspdf__settings_mode_popup_window_padding).pxToDp(density)
    // The page section shows only items that are both in visibleItems and in
    // defaultPageSectionList. Kotlin's intersect keeps the order of visibleItems, so that order
    // sets the row order below.
    val visibleItemsRestrictedToFields =
        settingsState.options.visibleItems.intersect(settingsState.defaultPageSectionList)
    // The misc section is filtered the same way, against defaultMiscSectionList.
    val miscSectionVisibleItemsRestrictedToFields =
        settingsState.options.visibleItems.intersect(settingsState.defaultMiscSectionList)
    val titleFontFamily = FontFamily(Font(FontWeight.Medium))
    // When the state has no theme, a default configuration is built from the context. This happens
    // again on every recomposition.
    val theme = settingsState.theme ?: SettingsThemeConfiguration(context)
    Column(
        modifier = Modifier.background(color = Color(theme.background)),
    ) {
        SettingsTopbar(
            dialogStyle = dialogStyle,
            onClickDone = {
                if (settingsState.saveEnabled) {
                    onSettingsSaved(settingsState.options)
                } else {
                    onSettingsClose()
                }
            },
        )
        // weight(1f) makes the list fill the height left below the top bar, so the top bar stays
        // fixed while the list scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(fill = true, weight = 1f)
                .background(color = Color(theme.background)),
            state = state,
        ) {
            // Each section is one lazy item. A hidden section still has its item slot but draws
            // nothing, including its divider.
            item {
                if (settingsState.options.visibleItems.contains(SettingsMenuItemType.PRESETS)) {
                    SettingsPresetSection(
                        settingsState = settingsState,
                        onPresetSelected = { newPreset ->
                            updateOptions(settingsState.options.copy().apply {
                                scrollMode = newPreset.scrollMode
                                layoutMode = newPreset.layoutMode
                                scrollDirection = newPreset.scrollDirection
                            })
                        },
                    )
                    SettingsDivider(theme)
                }
            }
            // This section is skipped entirely, divider included, when none of the page fields are
            // visible.
            item {
                if (visibleItemsRestrictedToFields.isNotEmpty()) {
                    Column(
                        modifier = Modifier.padding(vertical = pagePadding),
                    ) {
                        visibleItemsRestrictedToFields.forEachIndexed { index, field ->
                            val sectionModifier = if (index != visibleItemsRestrictedToFields.size - 1) {
                                Modifier.padding(bottom = 24.dp)
                            } else {
                                Modifier
                            }
                            Row(
                                modifier = sectionModifier.padding(end = 8.dp),
                            ) {
                                Column(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = LocalizationUtils.getString(
                                            context,
                                            field.getTitle(),
                                        ),
                                        modifier = Modifier.padding(
                                            start = pagePadding,
                                            end = pagePadding,
                                            bottom = context.resources.getDimension(R.dimen.pspdf__settings_mode_section_title_margin_bottom).pxToDp(density),
                                        ),
                                        color = Color(theme.titleTextColor),
                                        fontSize = 16.sp,
                                        fontFamily = titleFontFamily,
                                    )
                                    Text(
                                        text = LocalizationUtils.getString(
                                            context,
                                            settingsState.getLabel(field),
                                        ),
                                        modifier = Modifier.padding(
                                            horizontal = pagePadding,
                                        ),
                                        color = Color(theme.labelTextColor),
                                    )
                                }
                                // Enum entries are compared by identity. A field that matches none
                                // of the three branches shows only its title and label, with no
                                // buttons.
                                if (field === SettingsMenuItemType.PAGE_TRANSITION) {
                                    // One button is drawn for each PageScrollMode entry. The
                                    // button whose mode equals the current option is marked as
                                    // selected.
                                    PageScrollMode.entries.forEach { scrollMode ->
                                        SettingsIconButton(
                                            icon = settingsState.getDirectionIcon(scrollMode),
                                            isSelected = settingsState.options.scrollMode == scrollMode,
                                            theme = theme,
                                            onClick = {
                                                updateOptions(settingsState.options.copy().apply {
                                                    this.scrollMode = scrollMode
                                                    // Choosing any scroll mode also resets the layout to
                                                    // AUTO. The layout row below hides non-AUTO layouts
                                                    // unless the mode is PER_PAGE, so this reset keeps
                                                    // the selected layout among the visible buttons.
                                                    this.layoutMode = PageLayoutMode.AUTO
                                                })
                                            },
                                        )
                                    }
                                } else if (field === SettingsMenuItemType.PAGE_LAYOUT) {
                                    // isVisible holds for AUTO in every case, and for the other
                                    // layouts only while scrollMode is PER_PAGE. For example,
                                    // after switching to a scroll mode other than PER_PAGE, AUTO
                                    // is the only layout button that stays visible.
                                    PageLayoutMode.entries.forEach { layoutMode ->
                                        SettingsIconButton(
                                            icon = layoutMode.icon,
                                            isSelected = settingsState.options.layoutMode == layoutMode,
                                            isVisible = settingsState.options.scrollMode == PageScrollMode.PER_PAGE || layoutMode == PageLayoutMode.AUTO,
                                            theme = theme,
                                            onClick = {
                                                updateOptions(settingsState.options.copy().apply {
                                                    this.layoutMode = layoutMode
                                                })
                                            },
                                        )
                                    }
                                } else if (field === SettingsMenuItemType.SCROLL_DIRECTION) {
                                    // One button is drawn for each scroll direction. Changing the
                                    // direction leaves the scroll and layout modes as they are.
                                    PageScrollDirection.entries.forEach { scrollDirection ->
                                        SettingsIconButton(
                                            icon = scrollDirection.icon,
                                            isSelected = settingsState.options.scrollDirection == scrollDirection,
                                            theme = theme,
                                            onClick = {
                                                updateOptions(settingsState.options.copy().apply {
                                                    this.scrollDirection = scrollDirection
                                                })
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
                    SettingsDivider(theme)
                }
            }
            // The misc section is skipped, divider included, when neither of its filtered items
            // remains.
            item {
                if (miscSectionVisibleItemsRestrictedToFields.isNotEmpty()) {
                    val miscSection = miscSectionVisibleItemsRestrictedToFields
                    Column(
                        modifier = Modifier.padding(vertical = pagePadding),
                    ) {
                        // The theme row appears only when THEME survived the intersection with the
                        // misc list.
                        if (miscSection.contains(SettingsMenuItemType.THEME)) {
                            Row(
                                modifier = Modifier.padding(end = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The subtitle shows the default label only for ThemeMode.DEFAULT.
                                // Any other mode shows the night label.
                                val themeTogle =
                                    if (settingsState.options.themeMode == ThemeMode.DEFAULT) {
                                        R.string.pspdf__settings_menu_default
                                    } else {
                                        R.string.pspdf__settings_menu_night
                                    }

                                Column(
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = LocalizationUtils.getString(
                                            context,
                                            R.string.pspdf__settings_menu_theme,
                                        ),
                                        modifier = Modifier.padding(
                                            start = pagePadding,
                                            end = pagePadding,
                                            bottom = context.resources
                                                .getDimension(R.dimen.pspdf__settings_mode_section_title_margin_bottom).pxToDp(density),
                                        ),
                                        color = Color(theme.titleTextColor),
                                        fontSize = 16.sp,
                                        fontFamily = titleFontFamily,
                                    )
                                    Text(
                                        text = LocalizationUtils.getString(
                                            context,
                                            themeTogle,
                                        ),
                                        modifier = Modifier.padding(
                                            horizontal = pagePadding,
                                        ),
                                        color = Color(theme.labelTextColor),
                                    )
                                }
                                // One 48dp box is drawn for each ThemeMode entry. DEFAULT gets the
                                // default image and every other entry gets the night image, so a
                                // third mode would reuse the night image.
                                ThemeMode.entries.forEach { themeMode ->
                                    val selectdImage = if (ThemeMode.DEFAULT == themeMode) {
                                        R.drawable.pspdf__ic_settings_default_theme2
                                    } else {
                                        R.drawable.pspdf__ic_settings_night_theme2
                                    }
                                    // The selected or unselected circle image depends on whether
                                    // this entry equals the current themeMode, so at most one
                                    // entry shows as selected.
                                    val checkImage =
                                        if (settingsState.options.themeMode == themeMode) {
                                            R.drawable.pspdf__ic_settings_selected_circular
                                        } else {
                                            R.drawable.pspdf__ic_settings_not_selected_circular
                                        }
                                    Box(
                                        modifier = Modifier.size(48.dp),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // Only the 40dp IconButton reacts to clicks. Tapping it
                                        // sets themeMode and leaves all other options unchanged.
                                        IconButton(
                                            onClick = {
                                                updateOptions(settingsState.options.copy().apply {
                                                    this.themeMode = themeMode
                                                })
                                            },
                                            modifier = Modifier.size(40.dp),
                                            content = {
                                                ImageView(imageResId = selectdImage)
                                            },
                                        )
                                        // Box draws later children on top, so this check image is
                                        // drawn over the theme image at the same centered
                                        // position.
                                        ImageView(imageResId = checkImage)
                                    }
                                    Spacer(modifier = Modifier.width(8.dp))
                                }
                            }
                        }
                        // The 24dp gap is added only when the filtered misc set holds exactly two
                        // items. With a single item, no gap is drawn.
                        if (miscSection.size == 2) {
                            Spacer(modifier = Modifier.height(24.dp))
                        }
                        // The keep-screen-on switch is stored as screenTimeoutMillis rather than
                        // as a boolean.
                        if (miscSection.contains(SettingsMenuItemType.SCREEN_AWAKE)) {
                            // The switch is shown as checked only when the timeout equals
                            // Long.MAX_VALUE exactly. For example, a timeout of 30000 ms shows the
                            // switch as off.
                            SettingsFieldWithSwitch(
                                label = R.string.pspdf__settings_menu_keep_screen_on,
                                isChecked = settingsState.options.screenTimeoutMillis == Long.MAX_VALUE,
                                theme = theme,
                                horizontalPadding = pagePadding,
                                onValueChanged = { isOn ->
                                    updateOptions(
                                        settingsState.options.copy().apply {
                                            // Turning the switch on writes Long.MAX_VALUE. Turning
                                            // it off writes 0L, which replaces any earlier finite
                                            // timeout.
                                            screenTimeoutMillis =
                                                if (isOn) Long.MAX_VALUE else 0L
                                        },
                                    )
                                },
                            )
                        }
                    }
                    SettingsDivider(theme)
                }
            }
            // Unlike the sections above, the snapping section is not checked against visibleItems,
            // so it is always drawn.
            item {
                Column(
                    modifier = Modifier.padding(vertical = pagePadding),
                ) {
                        // The snap-to-point switch changes only snapToPoint, and has no effect on
                        // the other snapping options.
                        SettingsFieldWithSwitch(
                            label = R.string.pspdf__snap_to_point,
                            isChecked = settingsState.options.snapToPoint,
                            theme = theme,
                            horizontalPadding = pagePadding,
                            onValueChanged = { isOn ->
                                updateOptions(
                                    settingsState.options.copy().apply {
                                        snapToPoint = isOn
                                    },
                                )
                            },
                        )
                    // Fixed 24dp gap between the two snapping switches.
                    Spacer(modifier = Modifier.height(24.dp))
                        SettingsFieldWithSwitch(
                            label = R.string.pspdf__snap_to_self,
                            isChecked = settingsState.options.snapToSelf,
                            theme = theme,
                            horizontalPadding = pagePadding,
                            onValueChanged = { isOn ->
                                updateOptions(
                                    settingsState.options.copy().apply {
                                        // Any change to snap-to-self, whether on or off, also sets
                                        // showSmartGuides to false. So after snap-to-self is
                                        // turned back on, smart guides start out off.
                                        snapToSelf = isOn
                                        showSmartGuides = false
                                    },
                                )
                                if (isOn) {
                                    // The scroll runs only when the switch is turned on. It is
                                    // launched in the composition scope because animateScrollBy
                                    // suspends and cannot run directly in the click callback.
                                    coroutineScope.launch {
                                        // The list scrolls 600 pixels over 500 ms after a 200 ms
                                        // delay. This moves the content below, including the smart
                                        // guides switch revealed by AnimatedVisibility, further
                                        // into view.
                                        state.animateScrollBy(
                                            value = 600f,
                                            animationSpec = tween(
                                                durationMillis = 500,
                                                delayMillis = 200,
                                            ),
                                        )
                                    }
                                }
                            },
                        )
                    // The smart guides switch and its gap above are shown only while snapToSelf is
                    // true. They animate in and out when snapToSelf changes.
                    AnimatedVisibility(
                        visible = settingsState.options.snapToSelf,
                    ) {
                        Column {

                            // The gap sits inside the animated block, so it appears and disappears
                            // together with the switch.
                            Spacer(modifier = Modifier.height(24.dp))
                        SettingsFieldWithSwitch(
                            label = R.string.pspdf__show_smart_guides,
                            isChecked = settingsState.options.showSmartGuides,
                            theme = theme,
                            horizontalPadding = pagePadding,
                            onValueChanged = { isOn ->
                                updateOptions(
                                    settingsState.options.copy().apply {
                                        showSmartGuides = isOn
                                    },
                                )
                            },
                        )
                    }
                    }
                    // Bottom spacing after the last switch in the snapping section.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    }
}
