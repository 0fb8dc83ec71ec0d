package com.pspdfkit.compose.theme

import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The resolved theme that [NutrientTheme] provides; outside of one, the default light scheme.
 */
internal val LocalPdfUiScheme = staticCompositionLocalOf {
    ProvidedTheme(UiColorScheme.fromMaterial(lightColorScheme()).resolve(), UiIconScheme.default())
}

/** The colors and icons of the enclosing [NutrientTheme]. */
object NutrientTheme {
    val colorScheme: UiColorScheme
        @Composable @ReadOnlyComposable get() = LocalPdfUiScheme.current.colors

    val iconScheme: UiIconScheme
        @Composable @ReadOnlyComposable get() = LocalPdfUiScheme.current.icons
}
