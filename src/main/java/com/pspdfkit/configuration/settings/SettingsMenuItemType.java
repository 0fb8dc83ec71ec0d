package com.pspdfkit.configuration.settings;

/** The items of the view settings menu. */
public enum SettingsMenuItemType {
    PAGE_TRANSITION, PAGE_LAYOUT, SCROLL_DIRECTION, THEME, SCREEN_AWAKE, PRESETS
}
