package com.pspdfkit.compose.theme

/**
 * Container class holding the UI theme for Compose.
 *
 * @param colors The [UiColorScheme] instance to use.
 * @param icons The [UiIconScheme] instance to use.
 */
internal data class ProvidedTheme(val colors: UiColorScheme, val icons: UiIconScheme)
