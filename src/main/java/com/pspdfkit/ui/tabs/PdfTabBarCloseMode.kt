package com.pspdfkit.ui.tabs

/** Which tabs of the tab bar show a close button. */
enum class PdfTabBarCloseMode {
    CLOSE_ENABLED,
    CLOSE_ONLY_SELECTED_TAB,
    CLOSE_DISABLED,
}
