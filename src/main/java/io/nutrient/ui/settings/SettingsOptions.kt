package io.nutrient.ui.settings

import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.settings.SettingsMenuItemType
import com.pspdfkit.configuration.theming.ThemeMode
import java.util.EnumSet

/**
 * The user-modifiable options of the settings sheet: the sheet edits a [copy] and saves it once it
 * no longer [compare]s equal to the options it was opened with.
 */
class SettingsOptions(
    var scrollDirection: PageScrollDirection,
    var scrollMode: PageScrollMode,
    var layoutMode: PageLayoutMode,
    var themeMode: ThemeMode,
    var screenTimeoutMillis: Long,
    var visibleItems: EnumSet<SettingsMenuItemType>,
    var sepia: Boolean = false,
) {
    fun copy(): SettingsOptions =
        SettingsOptions(scrollDirection, scrollMode, layoutMode, themeMode, screenTimeoutMillis, EnumSet.copyOf(visibleItems), sepia)

    /** Whether every option equals the other's. */
    fun compare(other: SettingsOptions): Boolean =
        scrollDirection == other.scrollDirection && scrollMode == other.scrollMode &&
            layoutMode == other.layoutMode && themeMode == other.themeMode &&
            screenTimeoutMillis == other.screenTimeoutMillis && visibleItems == other.visibleItems &&
            sepia == other.sepia
}
