package com.pspdfkit.viewer.ui.theme.compose

import androidx.compose.material3.ColorScheme
import com.pspdfkit.compose.theme.MainToolbarColors

/**
 * The accents of the viewer's document screens: the Material schemes for light and dark mode, and
 * the main toolbar's colours when they aren't derived from those schemes.
 */
enum class ViewerAccent(val light: ColorScheme, val dark: ColorScheme, val mainToolbar: MainToolbarColors? = null) {
    Default(lightScheme, darkScheme),
    Instant(instantLightScheme, instantDarkScheme),
}
