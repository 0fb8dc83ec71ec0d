package com.pspdfkit.viewer.ui.theme

/**
 * Theme keys that are used to persist the current theme identifier in preferences
 * and map a stored theme identifier to the corresponding [Theme].
 */
object ThemeKeys {
    const val GREY: String = "GREY"
    const val RED: String = "RED"
    const val PINK: String = "PINK"
    const val BLUE: String = "BLUE"
    const val GREEN: String = "GREEN"
    const val PURPLE: String = "PURPLE"
    const val MATERIAL_YOU: String = "MATERIAL3"

    private const val DARK_THEME_PREFIX = "DARK"

    /**
     * Helper function to get the key for the dark variant of the theme that is stored in preferences.
     */
    fun String.getDarkKey(): String = "${DARK_THEME_PREFIX}_$this"

    /**
     * Helper function to get whether the theme stored in preferences is a dark theme.
     */
    fun isDarkKey(key: String): Boolean = key.startsWith(DARK_THEME_PREFIX)
}
