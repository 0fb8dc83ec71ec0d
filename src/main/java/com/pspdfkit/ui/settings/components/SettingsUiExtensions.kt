package com.pspdfkit.ui.settings.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pspdfkit.R_2
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.ui.settings.SettingsState

/**
 * This method returns a drawable resource int representing the page transition for the given scroll mode.
 * @param it The current scroll mode we're in.
 */
@DrawableRes
fun SettingsState.getDirectionIcon(it: PageScrollMode) = when {
    // Per-page mode is checked first, so scroll direction only picks the icon for continuous
    // scrolling.
    it == PageScrollMode.PER_PAGE -> R_2.drawable.pspdf__ic_settings_jump
    options.scrollDirection == PageScrollDirection.HORIZONTAL -> R_2.drawable.pspdf__ic_settings_continuous_horizontal
    else -> R_2.drawable.pspdf__ic_settings_continuous_vertical
}

/**
 * @return Resource int representing the page layout mode button icon.
 */
@DrawableRes
fun PageLayoutMode.getIcon() = when (this) {
    PageLayoutMode.SINGLE -> R_2.drawable.pspdf__ic_settings_single_layout
    // Any layout mode other than SINGLE or DOUBLE falls through to the automatic icon.
    PageLayoutMode.DOUBLE -> R_2.drawable.pspdf__ic_settings_double_layout
    else -> R_2.drawable.pspdf__ic_settings_automatic_layout
}

/**
 * @return Resource int representing the scroll direction button icon.
 */
@DrawableRes
fun PageScrollDirection.getIcon() = when (this) {
    PageScrollDirection.HORIZONTAL -> R_2.drawable.pspdf__ic_settings_horizontal
    else -> R_2.drawable.pspdf__ic_settings_vertical
}

/**
 * This method returns a string resource int representing the current value of the given settings menu item.
 * @param type The settings menu item to describe.
 */
@StringRes
fun SettingsState.getLabel(type: SettingsMenuItemType) = when (type) {
    // Only these three item types have a label; any other type yields 0, which is not a valid
    // resource id.
    SettingsMenuItemType.PAGE_TRANSITION -> when (options.scrollMode) {
        PageScrollMode.PER_PAGE -> R_2.string.pspdf__settings_menu_jump
        else -> R_2.string.pspdf__settings_menu_continuous
    }
    SettingsMenuItemType.PAGE_LAYOUT -> when (options.layoutMode) {
        PageLayoutMode.SINGLE -> R_2.string.pspdf__settings_menu_single
        PageLayoutMode.DOUBLE -> R_2.string.pspdf__settings_menu_double
        else -> R_2.string.pspdf__settings_menu_auto
    }
    SettingsMenuItemType.SCROLL_DIRECTION -> when (options.scrollDirection) {
        PageScrollDirection.HORIZONTAL -> R_2.string.pspdf__settings_menu_horizontal
        else -> R_2.string.pspdf__settings_menu_vertical
    }
    else -> 0
}

/**
 * Returns the title of the three known item types, and 0 for any other type.
 */
@StringRes
fun SettingsMenuItemType.getTitle() = when (this) {
    SettingsMenuItemType.PAGE_TRANSITION -> R_2.string.pspdf__settings_menu_page_transition
    SettingsMenuItemType.PAGE_LAYOUT -> R_2.string.pspdf__settings_menu_page_layout
    SettingsMenuItemType.SCROLL_DIRECTION -> R_2.string.pspdf__settings_menu_scroll_direction
    else -> 0
}
