package com.pspdfkit.ui.special_mode.controller;

/** The items of the content editing styling bar, each of which opens its own sheet. */
public enum ContentEditingStylingBarItem {
    FONT_NAME,
    FONT_SIZE,
    FONT_COLOR,
    LINE_SPACING
}
