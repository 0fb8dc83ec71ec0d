/*
 * Holds the settings screen's state as one immutable value: the options being shown, whether
 * saving is enabled, and an optional theme. The defaults are vertical continuous scrolling,
 * automatic page layout, the default theme, a zero long value and an empty set of menu items.
 */
package io.nutrient.internal.ui.settings

import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.configuration.theming.ThemeMode
import io.nutrient.ui.settings.SettingsOptions
import java.util.EnumSet

/**
 * Because this is a data class, changes go through copy. defaultPageSectionList is declared in the
 * body, not the constructor, so equals and copy ignore it.
 */
data class SettingsState(
    val options: SettingsOptions = SettingsOptions(
        PageScrollDirection.VERTICAL,
        PageScrollMode.CONTINUOUS,
        PageLayoutMode.AUTO,
        ThemeMode.DEFAULT,
        0L,
        EnumSet.noneOf(SettingsMenuItemType::class.java),
    ),
    val saveEnabled: Boolean = false,
    val theme: SettingsThemeConfiguration? = null,
) {

    /**
     * Order of menu items in the menu/section.
     *
     */
    val defaultPageSectionList = listOf(
        SettingsMenuItemType.PAGE_TRANSITION,
        SettingsMenuItemType.SCROLL_DIRECTION,
        SettingsMenuItemType.PAGE_LAYOUT,
    )
}
