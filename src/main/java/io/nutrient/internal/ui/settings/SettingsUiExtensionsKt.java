/*
 * Maps the reader's page settings (scroll mode, layout mode, scroll direction) and settings-menu
 * item types to Android drawable and string resource ids for a settings menu. The item-level
 * lookups read the current value from the SettingsState options and pass it to the matching
 * per-enum overload. Item types with no mapped setting give 0, which is Android's null resource
 * id, instead of a real id. No state is kept. Every method first dereferences its arguments
 * through getClass, so a null argument throws NullPointerException before any lookup.
 */
package io.nutrient.internal.ui.settings;

import com.pspdfkit.R;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.settings.SettingsMenuItemType;

public final class SettingsUiExtensionsKt {
    public static final int getDirectionIcon(SettingsState settingsState, PageScrollMode pageScrollMode) {
        settingsState.getClass();
        pageScrollMode.getClass();
        // Per-page mode always shows the jump icon. Only continuous scrolling looks at the scroll
        // direction held in the state's options.
        if (pageScrollMode == PageScrollMode.PER_PAGE) {
            return R.drawable.pspdf__ic_settings_jump;
        }
        return settingsState.getOptions().getScrollDirection() == PageScrollDirection.HORIZONTAL ? R.drawable.pspdf__ic_settings_continuous_horizontal : R.drawable.pspdf__ic_settings_continuous_vertical;
    }

    public static final int getIcon(PageLayoutMode pageLayoutMode) {
        pageLayoutMode.getClass();
        switch (pageLayoutMode) {
            case SINGLE:
                return R.drawable.pspdf__ic_settings_single_layout;
            case DOUBLE:
                return R.drawable.pspdf__ic_settings_double_layout;
            // Any layout mode other than SINGLE or DOUBLE gets the automatic icon, which matches
            // the adaptive label chosen in getLabel below.
            default:
                return R.drawable.pspdf__ic_settings_automatic_layout;
        }
    }

    public static final int getIcon(PageScrollDirection pageScrollDirection) {
        pageScrollDirection.getClass();
        return pageScrollDirection == PageScrollDirection.HORIZONTAL ? R.drawable.pspdf__ic_settings_horizontal : R.drawable.pspdf__ic_settings_vertical;
    }

    public static final int getLabel(PageLayoutMode pageLayoutMode) {
        pageLayoutMode.getClass();
        switch (pageLayoutMode) {
            case SINGLE:
                return R.string.pspdf__settings_menu_single;
            case DOUBLE:
                return R.string.pspdf__settings_menu_double;
            default:
                return R.string.pspdf__adaptive;
        }
    }

    public static final int getLabel(PageScrollDirection pageScrollDirection) {
        pageScrollDirection.getClass();
        return pageScrollDirection == PageScrollDirection.HORIZONTAL ? R.string.pspdf__settings_menu_horizontal : R.string.pspdf__settings_menu_vertical;
    }

    public static final int getLabel(PageScrollMode pageScrollMode) {
        pageScrollMode.getClass();
        return pageScrollMode == PageScrollMode.PER_PAGE ? R.string.pspdf__settings_menu_jump : R.string.pspdf__settings_menu_continuous;
    }

    /**
     * Gives the label for the value currently selected for a menu item, not for the item itself.
     * For example, PAGE_LAYOUT with layout mode DOUBLE resolves to the "double" string.
     */
    public static final int getLabel(SettingsState settingsState, SettingsMenuItemType settingsMenuItemType) {
        settingsState.getClass();
        settingsMenuItemType.getClass();
        switch (settingsMenuItemType) {
            case PAGE_TRANSITION:
                return getLabel(settingsState.getOptions().getScrollMode());
            case PAGE_LAYOUT:
                return getLabel(settingsState.getOptions().getLayoutMode());
            case SCROLL_DIRECTION:
                return getLabel(settingsState.getOptions().getScrollDirection());
            // A 0 result is not a usable string id, so callers have to check for it before
            // resolving text.
            default:
                return 0;
        }
    }

    /**
     * Titles depend only on the item type. The current state never changes them.
     */
    public static final int getTitle(SettingsMenuItemType settingsMenuItemType) {
        settingsMenuItemType.getClass();
        switch (settingsMenuItemType) {
            case PAGE_TRANSITION:
                return R.string.pspdf__settings_menu_page_transition;
            case PAGE_LAYOUT:
                return R.string.pspdf__settings_menu_page_layout;
            case SCROLL_DIRECTION:
                return R.string.pspdf__settings_menu_scroll_direction;
            default:
                return 0;
        }
    }
}
