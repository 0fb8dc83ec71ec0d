/*
 * Builds the app's Material colour schemes and the theme that applies them. lightScheme and
 * darkScheme set every colour role from the packed values of ViewerColorKt, so no Material default
 * roles remain in them. The Instant schemes copy those two and replace only the primary group.
 * ViewerTheme picks the system's dynamic scheme, or else the default light or dark scheme, and
 * hands it to MaterialTheme along with the app's typography. It never picks the Instant schemes,
 * which are reached through ViewerAccent.
 */
package com.pspdfkit.viewer.ui.theme.compose

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

// The Kotlin form of the app's Compose theme (ViewerThemeKt): its colour schemes are made from the
// colours of ViewerColorKt.

/** A colour of ViewerColorKt, which holds each as its packed value. */
private fun color(packed: Long): Color = Color(packed.toULong())

/**
 * instantLightScheme copies this value. Top-level properties of a file are initialized in the
 * order they are written, so this declaration has to stay above the copy, or the copy would read
 * it before it is set.
 */
val lightScheme: ColorScheme = lightColorScheme(
    primary = color(ViewerColorKt.getPrimaryLight()),
    onPrimary = color(ViewerColorKt.getOnPrimaryLight()),
    primaryContainer = color(ViewerColorKt.getPrimaryContainerLight()),
    onPrimaryContainer = color(ViewerColorKt.getOnPrimaryContainerLight()),
    inversePrimary = color(ViewerColorKt.getInversePrimaryLight()),
    secondary = color(ViewerColorKt.getSecondaryLight()),
    onSecondary = color(ViewerColorKt.getOnSecondaryLight()),
    secondaryContainer = color(ViewerColorKt.getSecondaryContainerLight()),
    onSecondaryContainer = color(ViewerColorKt.getOnSecondaryContainerLight()),
    tertiary = color(ViewerColorKt.getTertiaryLight()),
    onTertiary = color(ViewerColorKt.getOnTertiaryLight()),
    tertiaryContainer = color(ViewerColorKt.getTertiaryContainerLight()),
    onTertiaryContainer = color(ViewerColorKt.getOnTertiaryContainerLight()),
    background = color(ViewerColorKt.getBackgroundLight()),
    onBackground = color(ViewerColorKt.getOnBackgroundLight()),
    surface = color(ViewerColorKt.getSurfaceLight()),
    onSurface = color(ViewerColorKt.getOnSurfaceLight()),
    surfaceVariant = color(ViewerColorKt.getSurfaceVariantLight()),
    onSurfaceVariant = color(ViewerColorKt.getOnSurfaceVariantLight()),
    inverseSurface = color(ViewerColorKt.getInverseSurfaceLight()),
    inverseOnSurface = color(ViewerColorKt.getInverseOnSurfaceLight()),
    error = color(ViewerColorKt.getErrorLight()),
    onError = color(ViewerColorKt.getOnErrorLight()),
    errorContainer = color(ViewerColorKt.getErrorContainerLight()),
    onErrorContainer = color(ViewerColorKt.getOnErrorContainerLight()),
    outline = color(ViewerColorKt.getOutlineLight()),
    outlineVariant = color(ViewerColorKt.getOutlineVariantLight()),
    scrim = color(ViewerColorKt.getScrimLight()),
    surfaceBright = color(ViewerColorKt.getSurfaceBrightLight()),
    surfaceContainer = color(ViewerColorKt.getSurfaceContainerLight()),
    surfaceContainerHigh = color(ViewerColorKt.getSurfaceContainerHighLight()),
    surfaceContainerHighest = color(ViewerColorKt.getSurfaceContainerHighestLight()),
    surfaceContainerLow = color(ViewerColorKt.getSurfaceContainerLowLight()),
    surfaceContainerLowest = color(ViewerColorKt.getSurfaceContainerLowestLight()),
    surfaceDim = color(ViewerColorKt.getSurfaceDimLight()),
)

/**
 * Has the same roles as lightScheme but reads the Dark getters of ViewerColorKt. instantDarkScheme
 * copies it, so the same rule applies: it must be declared above that copy.
 */
val darkScheme: ColorScheme = darkColorScheme(
    primary = color(ViewerColorKt.getPrimaryDark()),
    onPrimary = color(ViewerColorKt.getOnPrimaryDark()),
    primaryContainer = color(ViewerColorKt.getPrimaryContainerDark()),
    onPrimaryContainer = color(ViewerColorKt.getOnPrimaryContainerDark()),
    inversePrimary = color(ViewerColorKt.getInversePrimaryDark()),
    secondary = color(ViewerColorKt.getSecondaryDark()),
    onSecondary = color(ViewerColorKt.getOnSecondaryDark()),
    secondaryContainer = color(ViewerColorKt.getSecondaryContainerDark()),
    onSecondaryContainer = color(ViewerColorKt.getOnSecondaryContainerDark()),
    tertiary = color(ViewerColorKt.getTertiaryDark()),
    onTertiary = color(ViewerColorKt.getOnTertiaryDark()),
    tertiaryContainer = color(ViewerColorKt.getTertiaryContainerDark()),
    onTertiaryContainer = color(ViewerColorKt.getOnTertiaryContainerDark()),
    background = color(ViewerColorKt.getBackgroundDark()),
    onBackground = color(ViewerColorKt.getOnBackgroundDark()),
    surface = color(ViewerColorKt.getSurfaceDark()),
    onSurface = color(ViewerColorKt.getOnSurfaceDark()),
    surfaceVariant = color(ViewerColorKt.getSurfaceVariantDark()),
    onSurfaceVariant = color(ViewerColorKt.getOnSurfaceVariantDark()),
    inverseSurface = color(ViewerColorKt.getInverseSurfaceDark()),
    inverseOnSurface = color(ViewerColorKt.getInverseOnSurfaceDark()),
    error = color(ViewerColorKt.getErrorDark()),
    onError = color(ViewerColorKt.getOnErrorDark()),
    errorContainer = color(ViewerColorKt.getErrorContainerDark()),
    onErrorContainer = color(ViewerColorKt.getOnErrorContainerDark()),
    outline = color(ViewerColorKt.getOutlineDark()),
    outlineVariant = color(ViewerColorKt.getOutlineVariantDark()),
    scrim = color(ViewerColorKt.getScrimDark()),
    surfaceBright = color(ViewerColorKt.getSurfaceBrightDark()),
    surfaceContainer = color(ViewerColorKt.getSurfaceContainerDark()),
    surfaceContainerHigh = color(ViewerColorKt.getSurfaceContainerHighDark()),
    surfaceContainerHighest = color(ViewerColorKt.getSurfaceContainerHighestDark()),
    surfaceContainerLow = color(ViewerColorKt.getSurfaceContainerLowDark()),
    surfaceContainerLowest = color(ViewerColorKt.getSurfaceContainerLowestDark()),
    surfaceDim = color(ViewerColorKt.getSurfaceDimDark()),
)

/** The light scheme with the Instant demo's accent: only the primary colours differ. */
val instantLightScheme: ColorScheme = lightScheme.copy(
    primary = Color(0xFF545599),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFE1E0FF),
    onPrimaryContainer = Color(0xFF12105A),
    inversePrimary = Color(0xFFC3C1FF),
)

/** The dark scheme with the Instant demo's accent; primary and inverse primary trade places. */
val instantDarkScheme: ColorScheme = darkScheme.copy(
    primary = Color(0xFFC3C1FF),
    onPrimary = Color(0xFF2A2869),
    primaryContainer = Color(0xFF424180),
    onPrimaryContainer = Color(0xFFE1E0FF),
    inversePrimary = Color(0xFF545599),
)

/**
 * The app's Material theme. With [dynamicColor] on Android 12 and later the colours come from the
 * system; otherwise the app's light or dark scheme is used.
 */
@Composable
fun ViewerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) {
    // The first matching branch wins. Example: with dynamicColor true on Android 11 the first
    // branch fails, so darkTheme alone picks darkScheme or lightScheme.
    val colorScheme = when {
        // dynamicColor defaults to false, so a caller must ask for system colours explicitly; the
        // SDK check keeps the dynamic scheme functions off versions older than Android 12.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The context is read from the composition only in this branch, which is the only one
            // that needs it.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // darkTheme defaults to whether the system is in dark mode, so a caller can pass a value
        // to force either scheme.
        darkTheme -> darkScheme
        else -> lightScheme
    }
    // Only the colours change between branches; the typography is always the one from
    // ViewerTypographyKt.
    MaterialTheme(colorScheme = colorScheme, typography = ViewerTypographyKt.getViewerTypography(), content = content)
}
