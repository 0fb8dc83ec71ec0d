package com.pspdfkit.ui.settings

import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.configuration.theming.ThemeMode
import java.util.EnumSet

/**
 * View state structure that represents the current state of the preset settings UI as well as the user configurable options that might get saved.
 *
 * [saveEnabled] - flag indicating if the save button should be displayed.
 * [theme] - configuration that holds preset specific [TypedArray] objects that are loaded from the styled attributes.
 *
 * [defaultPageSectionList] - specified list of default menu items that are placed in the `Page` section.
 * [defaultMiscSectionList] - specified list of default menu items that are placed in the `Misc` section.
 */
data class SettingsState(
    val options: SettingsOptions = SettingsOptions(
        layoutDirection = PageScrollDirection.VERTICAL,
        scrollMode = PageScrollMode.CONTINUOUS,
        layoutMode = PageLayoutMode.AUTO,
        theme = ThemeMode.DEFAULT,
        screenTimeoutMillis = 0L,
        EnumSet.noneOf(SettingsMenuItemType::class.java),
        isNightModeAvailable = false,
        isForcedTheme = false,
        isCrossFadeAnimationEnabled = false,
    ),
    val saveEnabled: Boolean = false,
    val theme: SettingsThemeConfiguration? = null,
) {
    /**
     * Both section sets are declared in the class body, so they are rebuilt for every instance,
     * including each copy(), and take no part in equals, hashCode or copy.
     */
    val defaultPageSectionList = setOf(
        SettingsMenuItemType.PAGE_TRANSITION,
        SettingsMenuItemType.PAGE_LAYOUT,
        SettingsMenuItemType.SCROLL_DIRECTION,
    )

    /**
     * The order here is the order of the set's iteration, since setOf keeps insertion order.
     */
    val defaultMiscSectionList = setOf(
        SettingsMenuItemType.THEME,
        SettingsMenuItemType.SCREEN_AWAKE,
    )

    companion object {
        // These are the fallbacks SettingsThemeConfiguration uses when the theme leaves the
        // animation URL attributes unset.
        const val VERTICAL_ANIMATION_PATH = "https://appassets.androidplatform.net/assets/pspdfkit/settings-animations/vertical-single-scroll-light.html"
        const val HORIZONTAL_ANIMATION_PATH = "https://appassets.androidplatform.net/assets/pspdfkit/settings-animations/horizontal-single-scroll-light.html"
    }
}
