package com.pspdfkit.compose.theme

/**
 * The schemes that a [NutrientTheme] call was given explicitly (not its fallbacks), which nested
 * [NutrientTheme] calls fall back to; null where none was given.
 */
internal data class ExplicitSchemes(
    val colors: UiColorScheme?,
    val icons: UiIconScheme?,
)
