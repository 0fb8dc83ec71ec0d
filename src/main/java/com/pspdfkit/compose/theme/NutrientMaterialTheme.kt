package com.pspdfkit.compose.theme

import androidx.compose.material3.ColorScheme as MaterialColorScheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.takeOrElse

/**
 * With contrastWith's formula, ratios run from 1 (equal luminance) to 21 (black against white).
 */
private const val ICON_CONTRAST_RATIO = 3.0f
/**
 * Colours with luminance from 0.3 up to 0.5 count as dark here yet get black content from
 * getContentColor. For example, luminance 0.4 selects the dark baseline but a black onPrimary.
 */
private const val BASELINE_LUMINANCE_THRESHOLD = 0.5f
private const val CONTENT_LUMINANCE_THRESHOLD = 0.3f

/**
 * Wraps [content] in a MaterialTheme whose colour scheme is derived for a generic surface rendered with
 * [surfaceColor] and [contentColor]; see [forSurface]. If [primaryColor] is specified, it is used for the
 * on-background, on-surface and on-surface-variant roles.
 *
 * The [LocalTextStyle] value from outside the theme is provided again inside it.
 */
@Composable
public fun SurfaceMaterialTheme(
    surfaceColor: Color,
    contentColor: Color,
    primaryColor: Color = Color.Unspecified,
    content: @Composable () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    // Recomputed only when the scheme or one of the three colours changes. primaryColor is a key
    // because it feeds the on-surface roles.
    val a11yColors = remember(scheme, surfaceColor, contentColor, primaryColor) {
        scheme.forSurface(surfaceColor, contentColor, primaryColor)
    }
    // Read outside MaterialTheme so content sees the caller's value, not whatever applies inside
    // the theme.
    val textStyle = LocalTextStyle.current
    MaterialTheme(colorScheme = a11yColors) {
        CompositionLocalProvider(LocalTextStyle provides textStyle, content = content)
    }
}

/**
 * Derives a [MaterialColorScheme] from this one for a generic surface painted with [surface] and [content].
 *
 * If [surface] is as dark or as light as this scheme's background, the primary, background, surface and
 * surface-container-low roles are overridden in place; otherwise a new scheme is built with [materialBase].
 * If [primary] is specified, it is also used for the on-surface-variant role.
 */
internal fun MaterialColorScheme.forSurface(
    surface: Color,
    content: Color,
    primary: Color = Color.Unspecified,
): MaterialColorScheme {
    val dark = surface.isDark()
    // True when the surface and this scheme's background fall on different sides of the luminance
    // threshold.
    val needsSwap = dark != background.isDark()

    // The swap branch maps surface to background, primary to foreground and content to primary,
    // matching the in-place branch; all other roles there come from Material's baseline.
    val base= if (!needsSwap) {
        // Same darkness: every role not listed here, such as secondary, tertiary, error and
        // surfaceContainer, is kept from this scheme.
        copy(
            primary = content,
            onPrimary = content.getContentColor(),
            background = surface,
            onBackground = if (primary != Color.Unspecified) primary else onBackground,
            surface = surface,
            onSurface = if (primary != Color.Unspecified) primary else onSurface,
            surfaceContainerLow = surface,
        )
    } else {
        // Different background luminance: build off the baseline schemes and adapt.
        materialBase(surface, primary, content, Color.Unspecified)
    }
    return if (primary != Color.Unspecified) {
        // Applied after either branch, since neither the copy nor materialBase sets
        // onSurfaceVariant.
        base.copy(onSurfaceVariant = primary)
    } else {
        base
    }
}

/**
 * Derives a [MaterialColorScheme] from a [MainToolbarColors].
 *
 * The dark/light baseline and every other role come from Material's own [darkColorScheme]/[lightColorScheme].
 * This just overrides the background (from [DocumentInfoColorScheme], else [SettingsColorScheme]), the content
 * colour (the document info item title colour), the primary colour ([SettingsColorScheme.selectedColor], else the
 * document info group title colour) and the surface container colour (the toolbar background).
 */
public fun deriveMaterial(
    toolbar: MainToolbarColors,
    settings: SettingsColorScheme,
    docinfo: DocumentInfoColorScheme,
): MaterialColorScheme {
    // If both are unspecified, materialBase treats the background as white and picks the light
    // baseline.
    val backgroundColor = docinfo.backgroundColor.takeOrElse { settings.background }
    val foreground=docinfo.itemTitleTextColor
    val primary=settings.selectedColor.takeOrElse { docinfo.groupTitleTextColor }
    // Taken as given, not resolved, so an unspecified toolbar background leaves the baseline
    // surfaceContainer.
    val light=toolbar.backgroundColor
    return materialBase(backgroundColor, foreground, primary, light)
}

internal fun materialBase(
    backgroundColor: Color,
    foreground: Color,
    primary: Color,
    light: Color,
    error: Color = Color.Unspecified
): MaterialColorScheme {
    // An unspecified background counts as white, so it selects the light baseline.
    val schemeBase = if (backgroundColor.takeOrElse { Color.White }.isDark()) {
        darkColorScheme()
    } else {
        lightColorScheme()
    }
    // onPrimary and onError are derived only when their colour is given; otherwise the baseline's
    // matching pair is kept. The background also fills surface and surfaceContainerLow.
    val overrides = schemeBase.copy(
        primary = primary.takeOrElse { schemeBase.primary },
        onPrimary = if (primary != Color.Unspecified) primary.getContentColor() else schemeBase.onPrimary,

        background = backgroundColor.takeOrElse { schemeBase.background },
        onBackground = foreground.takeOrElse { schemeBase.onBackground },
        surface = backgroundColor.takeOrElse { schemeBase.surface },
        onSurface = foreground.takeOrElse { schemeBase.onSurface },

        error = error.takeOrElse { schemeBase.error },
        onError = if (error != Color.Unspecified) error.getContentColor() else schemeBase.onError,

        surfaceContainer = light.takeOrElse { schemeBase.surfaceContainer },
        surfaceContainerLow = backgroundColor.takeOrElse { schemeBase.surfaceContainerLow },
    )
    return overrides
}

/**
 * Whether this colour is dark: its luminance falls below [BASELINE_LUMINANCE_THRESHOLD].
 */
internal fun Color.isDark(): Boolean = luminance() < BASELINE_LUMINANCE_THRESHOLD

/**
 * Picks black or white as the content colour for this background by luminance — the high-contrast
 * foreground of a background.
 */
internal fun Color.getContentColor(): Color =
    if (luminance() < CONTENT_LUMINANCE_THRESHOLD) Color.White else Color.Black

/** The colour roles this scheme sets, for a colour-based (not identity) comparison. */
internal fun MaterialColorScheme.roles(): LongArray = longArrayOf(
    primary.value.toLong(), onPrimary.value.toLong(), primaryContainer.value.toLong(),
    onPrimaryContainer.value.toLong(), inversePrimary.value.toLong(),
    secondary.value.toLong(), onSecondary.value.toLong(), secondaryContainer.value.toLong(),
    onSecondaryContainer.value.toLong(),
    tertiary.value.toLong(), onTertiary.value.toLong(), tertiaryContainer.value.toLong(),
    onTertiaryContainer.value.toLong(),
    background.value.toLong(), onBackground.value.toLong(), surface.value.toLong(), onSurface.value.toLong(),
    surfaceVariant.value.toLong(), onSurfaceVariant.value.toLong(),
    surfaceTint.value.toLong(), inverseSurface.value.toLong(), inverseOnSurface.value.toLong(),
    error.value.toLong(), onError.value.toLong(), errorContainer.value.toLong(), onErrorContainer.value.toLong(),
    outline.value.toLong(), outlineVariant.value.toLong(), scrim.value.toLong(), surfaceBright.value.toLong(),
    surfaceDim.value.toLong(),
    surfaceContainer.value.toLong(), surfaceContainerHigh.value.toLong(), surfaceContainerHighest.value.toLong(),
    surfaceContainerLow.value.toLong(), surfaceContainerLowest.value.toLong(),
    primaryFixed.value.toLong(), primaryFixedDim.value.toLong(), onPrimaryFixed.value.toLong(),
    onPrimaryFixedVariant.value.toLong(),
    secondaryFixed.value.toLong(), secondaryFixedDim.value.toLong(), onSecondaryFixed.value.toLong(),
    onSecondaryFixedVariant.value.toLong(),
    tertiaryFixed.value.toLong(), tertiaryFixedDim.value.toLong(), onTertiaryFixed.value.toLong(),
    onTertiaryFixedVariant.value.toLong(),
)

/** Colour equality: same instance, or every role is the same colour. */
internal infix fun MaterialColorScheme.hasSameColorsAs(other: MaterialColorScheme): Boolean =
    this === other || roles().contentEquals(other.roles())

/**
 * Contrast ratio between this colour and [other], computed from their luminances with a 0.05 offset.
 */
internal fun Color.contrastWith(other: Color): Float {
    val light = luminance() + 0.05f
    val dark = other.luminance() + 0.05f
    val maxOf = maxOf(light, dark)
    val minOf = minOf(light, dark)
    // Symmetric: the larger term is divided by the smaller, so the result is at least 1. For
    // example, luminance 0.2 against white gives 1.05 / 0.25 = 4.2, which passes readsOn.
    return maxOf / minOf
}

/**
 * Whether this colour gives legible content on [background]: their contrast ratio is at least
 * [ICON_CONTRAST_RATIO].
 */
internal infix fun Color.readsOn(background: Color): Boolean =
    contrastWith(background) >= ICON_CONTRAST_RATIO

/**
 * A hash of a colour *scheme*, independent of identity: two schemes setting the same `Color` values get the
 * same hash.
 */
public fun MaterialColorScheme.colorsHashCode(): Int = roles().contentHashCode()
