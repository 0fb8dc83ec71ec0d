package com.pspdfkit.compose.theme

import androidx.compose.runtime.Composable
import java.lang.Deprecated as DeprecatedAnnotation

/**
 * Container class holding the UI theme for Compose.
 *
 * @param colors The [UiColorScheme] instance to use.
 * @param icons The [UiIconScheme] instance to use.
 */
@DeprecatedAnnotation
data class SdkTheme(val colors: UiColorScheme, val icons: UiIconScheme) {

    /**
     * Default arguments are evaluated on each call, inside composition. Passing both schemes
     * explicitly means neither default factory is called.
     */
    companion object {
        /**
         * Creates an instance of [SdkTheme].
         * By default, uses the default [UiColorScheme].
         * By default, uses the default [UiIconScheme].
         *
         * @param colors The [UiColorScheme] instance to use.
         * @param icons The [UiIconScheme] instance to use.
         * @return An instance of [SdkTheme] created from the given parameters.
         */
        @Composable
        @DeprecatedAnnotation
        fun default(colors: UiColorScheme = UiColorScheme.default(), icons: UiIconScheme = UiIconScheme.default()) =
            SdkTheme(colors, icons)
    }
}
