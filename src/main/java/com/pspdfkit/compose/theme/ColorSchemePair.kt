package com.pspdfkit.compose.theme

/**
 * A pair of [UiColorScheme] where one color scheme is for the light mode and the other one for the night mode (dark mode).
 */
data class ColorSchemePair(val light: UiColorScheme, val dark: UiColorScheme) {
    /**
     * Gets the [UiColorScheme] matching the specified [isNightMode].
     */
    fun forNight(isNightMode: Boolean): UiColorScheme {
        // Chooses purely from the flag; the caller decides whether night mode is active.
        return if (isNightMode) dark else light
    }
}
