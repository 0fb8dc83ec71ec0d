/*
 * Chooses the Material color scheme and typography for the viewer's Compose UI and passes them,
 * together with the caller's content, to DocumentViewWithDefaults. Four fixed schemes are built
 * once in the static initializer: light and dark from the ViewerColorKt getters, and two "instant"
 * variants copied from those with five literal colors. On each composition ViewerTheme resolves
 * its defaulted parameters and then picks a scheme. With dynamicColor on API 31 or later it builds
 * the scheme from the composition's Context: from a styled attribute array on API 34 and up, and
 * from a LegacyThemeColors tonal palette below that. Otherwise it reuses the static dark or light
 * scheme.
 */
package com.pspdfkit.viewer.ui.theme.compose;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;

import unnamed.ColorSchemeBuilder;
import unnamed.ColorUtils2;
import unnamed.ComposableLambdas;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CompositionLocals;
import unnamed.DocumentViewStateKt;
import unnamed.Function2;
import unnamed.IntBoxing;
import unnamed.IsSystemInDarkThemeKt;
import unnamed.LegacyThemeColors;
import unnamed.LegacyThemeColorsKt;
import unnamed.MaterialColorScheme;
import unnamed.MergedLambda;
import unnamed.RecomposeScopeImpl;
import unnamed.Typography;
import unnamed.Unit;
import unnamed.ViewerAttrs;

/**
 * Its only state is the four schemes, assigned once in the static initializer and never
 * reassigned, so every caller shares the same instances.
 */
public final class ViewerThemeKt {
    private static final MaterialColorScheme darkScheme;
    /**
     * Derived from darkScheme, so it can only be assigned after darkScheme, and the initializer
     * keeps that order.
     */
    private static final MaterialColorScheme instantDarkScheme;
    private static final MaterialColorScheme instantLightScheme;
    private static final MaterialColorScheme lightScheme;

    static {
        // Colors are read into named locals first so the long builder call can list them in its
        // own parameter order. Note that inversePrimaryLight is passed fifth, right after the
        // primary-container pair, not where it is read.
        long primaryLight = ViewerColorKt.getPrimaryLight();
        long onPrimaryLight = ViewerColorKt.getOnPrimaryLight();
        long primaryContainerLight = ViewerColorKt.getPrimaryContainerLight();
        long onPrimaryContainerLight = ViewerColorKt.getOnPrimaryContainerLight();
        long secondaryLight = ViewerColorKt.getSecondaryLight();
        long onSecondaryLight = ViewerColorKt.getOnSecondaryLight();
        long secondaryContainerLight = ViewerColorKt.getSecondaryContainerLight();
        long onSecondaryContainerLight = ViewerColorKt.getOnSecondaryContainerLight();
        long tertiaryLight = ViewerColorKt.getTertiaryLight();
        long onTertiaryLight = ViewerColorKt.getOnTertiaryLight();
        long tertiaryContainerLight = ViewerColorKt.getTertiaryContainerLight();
        long onTertiaryContainerLight = ViewerColorKt.getOnTertiaryContainerLight();
        long errorLight = ViewerColorKt.getErrorLight();
        long onErrorLight = ViewerColorKt.getOnErrorLight();
        long errorContainerLight = ViewerColorKt.getErrorContainerLight();
        long onErrorContainerLight = ViewerColorKt.getOnErrorContainerLight();
        long backgroundLight = ViewerColorKt.getBackgroundLight();
        long onBackgroundLight = ViewerColorKt.getOnBackgroundLight();
        long surfaceLight = ViewerColorKt.getSurfaceLight();
        long onSurfaceLight = ViewerColorKt.getOnSurfaceLight();
        long surfaceVariantLight = ViewerColorKt.getSurfaceVariantLight();
        long onSurfaceVariantLight = ViewerColorKt.getOnSurfaceVariantLight();
        long outlineLight = ViewerColorKt.getOutlineLight();
        long outlineVariantLight = ViewerColorKt.getOutlineVariantLight();
        long scrimLight = ViewerColorKt.getScrimLight();
        long inverseSurfaceLight = ViewerColorKt.getInverseSurfaceLight();
        long inverseOnSurfaceLight = ViewerColorKt.getInverseOnSurfaceLight();
        long inversePrimaryLight = ViewerColorKt.getInversePrimaryLight();
        long surfaceDimLight = ViewerColorKt.getSurfaceDimLight();
        long surfaceBrightLight = ViewerColorKt.getSurfaceBrightLight();
        long surfaceContainerLowestLight = ViewerColorKt.getSurfaceContainerLowestLight();
        long surfaceContainerLowLight = ViewerColorKt.getSurfaceContainerLowLight();
        // The twentieth position, which the dynamic branches fill with surfaceTint, gets 0L here.
        // So do the twelve positions after surfaceDim, which the dynamic branches fill with the
        // fixed colors. Only the error and scrim colors come from the getters in this scheme.
        lightScheme = ColorSchemeBuilder.light$default(primaryLight, onPrimaryLight, primaryContainerLight, onPrimaryContainerLight, inversePrimaryLight, secondaryLight, onSecondaryLight, secondaryContainerLight, onSecondaryContainerLight, tertiaryLight, onTertiaryLight, tertiaryContainerLight, onTertiaryContainerLight, backgroundLight, onBackgroundLight, surfaceLight, onSurfaceLight, surfaceVariantLight, onSurfaceVariantLight, 0L, inverseSurfaceLight, inverseOnSurfaceLight, errorLight, onErrorLight, errorContainerLight, onErrorContainerLight, outlineLight, outlineVariantLight, scrimLight, surfaceBrightLight, ViewerColorKt.getSurfaceContainerLight(), ViewerColorKt.getSurfaceContainerHighLight(), ViewerColorKt.getSurfaceContainerHighestLight(), surfaceContainerLowLight, surfaceContainerLowestLight, surfaceDimLight, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 524288, 65520);
        long primaryDark = ViewerColorKt.getPrimaryDark();
        long onPrimaryDark = ViewerColorKt.getOnPrimaryDark();
        long primaryContainerDark = ViewerColorKt.getPrimaryContainerDark();
        long onPrimaryContainerDark = ViewerColorKt.getOnPrimaryContainerDark();
        long secondaryDark = ViewerColorKt.getSecondaryDark();
        long onSecondaryDark = ViewerColorKt.getOnSecondaryDark();
        long secondaryContainerDark = ViewerColorKt.getSecondaryContainerDark();
        long onSecondaryContainerDark = ViewerColorKt.getOnSecondaryContainerDark();
        long tertiaryDark = ViewerColorKt.getTertiaryDark();
        long onTertiaryDark = ViewerColorKt.getOnTertiaryDark();
        long tertiaryContainerDark = ViewerColorKt.getTertiaryContainerDark();
        long onTertiaryContainerDark = ViewerColorKt.getOnTertiaryContainerDark();
        long errorDark = ViewerColorKt.getErrorDark();
        long onErrorDark = ViewerColorKt.getOnErrorDark();
        long errorContainerDark = ViewerColorKt.getErrorContainerDark();
        long onErrorContainerDark = ViewerColorKt.getOnErrorContainerDark();
        long backgroundDark = ViewerColorKt.getBackgroundDark();
        long onBackgroundDark = ViewerColorKt.getOnBackgroundDark();
        long surfaceDark = ViewerColorKt.getSurfaceDark();
        long onSurfaceDark = ViewerColorKt.getOnSurfaceDark();
        long surfaceVariantDark = ViewerColorKt.getSurfaceVariantDark();
        long onSurfaceVariantDark = ViewerColorKt.getOnSurfaceVariantDark();
        long outlineDark = ViewerColorKt.getOutlineDark();
        long outlineVariantDark = ViewerColorKt.getOutlineVariantDark();
        long scrimDark = ViewerColorKt.getScrimDark();
        long inverseSurfaceDark = ViewerColorKt.getInverseSurfaceDark();
        long inverseOnSurfaceDark = ViewerColorKt.getInverseOnSurfaceDark();
        long inversePrimaryDark = ViewerColorKt.getInversePrimaryDark();
        long surfaceDimDark = ViewerColorKt.getSurfaceDimDark();
        long surfaceBrightDark = ViewerColorKt.getSurfaceBrightDark();
        long surfaceContainerLowestDark = ViewerColorKt.getSurfaceContainerLowestDark();
        long surfaceContainerLowDark = ViewerColorKt.getSurfaceContainerLowDark();
        // Same argument layout and trailing mask values as lightScheme, fed from the Dark getters
        // instead.
        darkScheme = ColorSchemeBuilder.dark$default(primaryDark, onPrimaryDark, primaryContainerDark, onPrimaryContainerDark, inversePrimaryDark, secondaryDark, onSecondaryDark, secondaryContainerDark, onSecondaryContainerDark, tertiaryDark, onTertiaryDark, tertiaryContainerDark, onTertiaryContainerDark, backgroundDark, onBackgroundDark, surfaceDark, onSurfaceDark, surfaceVariantDark, onSurfaceVariantDark, 0L, inverseSurfaceDark, inverseOnSurfaceDark, errorDark, onErrorDark, errorContainerDark, onErrorContainerDark, outlineDark, outlineVariantDark, scrimDark, surfaceBrightDark, ViewerColorKt.getSurfaceContainerDark(), ViewerColorKt.getSurfaceContainerHighDark(), ViewerColorKt.getSurfaceContainerHighestDark(), surfaceContainerLowDark, surfaceContainerLowestDark, surfaceDimDark, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 524288, 65520);
        // Must run after lightScheme is assigned, since it copies it. Only the five arguments
        // after the base scheme carry colors, and the rest are 0L.
        instantLightScheme = MaterialColorScheme.copy$default(lightScheme, ColorUtils2.fromLong(4283717017L), ColorUtils2.fromLong(4294967295L), ColorUtils2.fromLong(4292993279L), ColorUtils2.fromLong(4279373914L), ColorUtils2.fromLong(4291019263L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -32, 65535);
        // Mirrors instantLightScheme on darkScheme with the same literals partly swapped: its
        // first value is instantLight's fifth, its fifth is instantLight's first, and its fourth
        // is instantLight's third.
        instantDarkScheme = MaterialColorScheme.copy$default(darkScheme, ColorUtils2.fromLong(4291019263L), ColorUtils2.fromLong(4280952937L), ColorUtils2.fromLong(4282532224L), ColorUtils2.fromLong(4292993279L), ColorUtils2.fromLong(4283717017L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -32, 65535);
    }

    /**
     * darkTheme and dynamicColor can be omitted through bits 1 and 2 of defaults. changed carries
     * the caller's per-parameter change bits, and content is the body handed on to
     * DocumentViewWithDefaults.
     */
    public static final void ViewerTheme(boolean darkTheme, boolean dynamicColor, Function2 content, Composer composer, int changed, int defaults) {
        int dirty = changed;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The restart group opened here is closed by endRestartGroup at the end on both the
        // compose path and the skip path, so the two calls must stay paired.
        composerImpl.startRestartGroup(588942110);
        // dirty holds two bits per parameter: 2/4 for darkTheme, 16/32 for dynamicColor and
        // 128/256 for content. A pair the caller left at zero is filled from composerImpl.changed,
        // with the higher bit for changed and the lower one for same. An omitted darkTheme is
        // always marked 2, because its real value only comes from the system later.
        if ((changed & 6) == 0) {
            dirty = ((defaults & 1) == 0 && composerImpl.changed(darkTheme) ? 4 : 2) | changed;
        }
        // Nonzero when dynamicColor was omitted; its pair is then set to 48, and the value is
        // forced to false in the defaults block.
        int dynamicColorDefault = defaults & 2;
        if (dynamicColorDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(dynamicColor) ? 32 : 16;
        }
        if ((384 & changed) == 0) {
            dirty |= composerImpl.changed(content) ? 256 : 128;
        }
        // (dirty & 147) != 146 is false only when all three parameters are marked same, e.g. dirty
        // 2|16|128 = 146. Example: changed 0 and defaults 1, with dynamicColor and content
        // reported changed, gives dirty 2|32|256 = 290. Then 290 & 147 = 2, so the second argument
        // is true.
        if (composerImpl.N(dirty & 1, (dirty & 147) != 146)) {
            composerImpl.startDefaults();
            // With changed bit 1 set and defaults still valid, the default computation is skipped,
            // and the darkTheme and dynamicColor passed in are kept as they are.
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
            } else {
                if ((defaults & 1) != 0) {
                    // Only an omitted darkTheme follows the system setting; an explicit argument
                    // is never overridden.
                    darkTheme = IsSystemInDarkThemeKt.isSystemInDarkTheme(composerImpl);
                }
                if (dynamicColorDefault != 0) {
                    dynamicColor = false;
                }
            }
            composerImpl.endDefaults();
            // Typography is the same static instance on every branch; only the color scheme
            // varies.
            Typography viewerTypography = ViewerTypographyKt.getViewerTypography();
            int sdkInt;
            MaterialColorScheme materialColorScheme;
            // With dynamicColor true on a device below API 31, control falls through to the static
            // dark or light scheme. sdkInt is assigned only inside this condition, so it is read
            // only within this branch.
            if (dynamicColor && (sdkInt = Build.VERSION.SDK_INT) >= 31) {
                composerImpl.W(233296637);
                // The Context comes from the composition, so the styled attributes below resolve
                // against that context's theme.
                Context context = (Context) composerImpl.consume(CompositionLocals.LocalContext);
                // ATTRS fixes what each index means in every getColor call below (e.g. 21 for
                // primary and 5 for onPrimary). These indices must stay in step with that array's
                // order.
                int[] attrs = ViewerAttrs.ATTRS;
                if (darkTheme) {
                    if (sdkInt >= 34) {
                        // Dark and light read separate style resources. getColor(i, 0) returns 0
                        // for any attribute the style does not define, so a missing entry becomes
                        // a zero color rather than an exception.
                        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(2132018858, attrs);
                        try {
                            long primary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(21, 0));
                            long onPrimary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(5, 0));
                            long primaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(22, 0));
                            long onPrimaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(6, 0));
                            long inversePrimary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(2, 0));
                            long secondary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(25, 0));
                            long onSecondary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(9, 0));
                            long secondaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(26, 0));
                            long onSecondaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(10, 0));
                            long tertiary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(39, 0));
                            long onTertiary = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(15, 0));
                            long tertiaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(40, 0));
                            long onTertiaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(16, 0));
                            long background = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(0, 0));
                            long onBackground = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(4, 0));
                            long surface = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(29, 0));
                            long onSurface = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(13, 0));
                            long surfaceVariant = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(38, 0));
                            long onSurfaceVariant = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(14, 0));
                            long inverseSurface = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(3, 0));
                            long inverseOnSurface = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(1, 0));
                            long outline = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(19, 0));
                            long outlineVariant = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(20, 0));
                            long surfaceBright = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(30, 0));
                            long surfaceTint = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(37, 0));
                            long surfaceDim = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(36, 0));
                            long surfaceContainer = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(31, 0));
                            long surfaceContainerHigh = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(32, 0));
                            long surfaceContainerHighest = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(33, 0));
                            long surfaceContainerLow = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(34, 0));
                            long surfaceContainerLowest = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(35, 0));
                            long primaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(23, 0));
                            long primaryFixedDim = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(24, 0));
                            long onPrimaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(7, 0));
                            long onPrimaryFixedVariant = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(8, 0));
                            long secondaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(27, 0));
                            long secondaryFixedDim = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(28, 0));
                            long onSecondaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(11, 0));
                            long onSecondaryFixedVariant = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(12, 0));
                            long tertiaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(41, 0));
                            long tertiaryFixedDim = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(42, 0));
                            long onTertiaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(17, 0));
                            long onTertiaryFixedVariant = ColorUtils2.fromColorInt(obtainStyledAttributes.getColor(18, 0));
                            // Unlike the static schemes, this call passes 0L for the error colors
                            // and scrim and fills surfaceTint and all twelve fixed-color
                            // positions.
                            materialColorScheme = ColorSchemeBuilder.dark$default(primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary, secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer, onTertiaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant, surfaceTint, inverseSurface, inverseOnSurface, 0L, 0L, 0L, 0L, outline, outlineVariant, 0L, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim, primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed, secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim, onTertiaryFixed, onTertiaryFixedVariant, 331350016, 0);
                        } finally {
                            // Recycling in finally releases the TypedArray even if a getColor call
                            // or the builder throws; the array must not be touched afterwards.
                            obtainStyledAttributes.recycle();
                        }
                    } else {
                        // Before Android 14 the scheme is built from the system tonal palette
                        LegacyThemeColors colors = LegacyThemeColorsKt.fromContext(context);
                        // Tonal mapping for dark mode: accent roles take tone 80, their on-colors
                        // 20, containers 30 and on-containers 90. Background and surface use
                        // neutral6 with neutral90 content, and the surface containers step from
                        // neutral4 up to neutral22.
                        materialColorScheme = ColorSchemeBuilder.dark$default(colors.primary80, colors.primary20, colors.primary30, colors.primary90, colors.primary40, colors.secondary80, colors.secondary20, colors.secondary30, colors.secondary90, colors.tertiary80, colors.tertiary20, colors.tertiary30, colors.tertiary90, colors.neutral6, colors.neutral90, colors.neutral6, colors.neutral90, colors.neutralVariant30, colors.neutralVariant80, colors.primary80, colors.neutral90, colors.neutral20, 0L, 0L, 0L, 0L, colors.neutralVariant60, colors.neutralVariant30, colors.neutral0, colors.neutral24, colors.neutral12, colors.neutral17, colors.neutral22, colors.neutral10, colors.neutral4, colors.neutral6, colors.primary90, colors.primary80, colors.primary10, colors.primary30, colors.secondary90, colors.secondary80, colors.secondary10, colors.secondary30, colors.tertiary90, colors.tertiary80, colors.tertiary10, colors.tertiary30, 62914560, 0);
                    }
                } else if (sdkInt >= 34) {
                    // Light counterpart of the API 34 dark branch. It reads the same indices from
                    // a different style and hands them to light$default.
                    TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(2132018859, attrs);
                    try {
                        long primary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(21, 0));
                        long onPrimary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(5, 0));
                        long primaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(22, 0));
                        long onPrimaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(6, 0));
                        long inversePrimary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(2, 0));
                        long secondary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(25, 0));
                        long onSecondary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(9, 0));
                        long secondaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(26, 0));
                        long onSecondaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(10, 0));
                        long tertiary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(39, 0));
                        long onTertiary = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(15, 0));
                        long tertiaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(40, 0));
                        long onTertiaryContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(16, 0));
                        long background = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(0, 0));
                        long onBackground = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(4, 0));
                        long surface = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(29, 0));
                        long onSurface = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(13, 0));
                        long surfaceVariant = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(38, 0));
                        long onSurfaceVariant = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(14, 0));
                        long inverseSurface = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(3, 0));
                        long inverseOnSurface = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(1, 0));
                        long outline = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(19, 0));
                        long outlineVariant = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(20, 0));
                        long surfaceBright = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(30, 0));
                        long surfaceTint = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(37, 0));
                        long surfaceDim = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(36, 0));
                        long surfaceContainer = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(31, 0));
                        long surfaceContainerHigh = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(32, 0));
                        long surfaceContainerHighest = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(33, 0));
                        long surfaceContainerLow = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(34, 0));
                        long surfaceContainerLowest = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(35, 0));
                        long primaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(23, 0));
                        long primaryFixedDim = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(24, 0));
                        long onPrimaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(7, 0));
                        long onPrimaryFixedVariant = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(8, 0));
                        long secondaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(27, 0));
                        long secondaryFixedDim = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(28, 0));
                        long onSecondaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(11, 0));
                        long onSecondaryFixedVariant = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(12, 0));
                        long tertiaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(41, 0));
                        long tertiaryFixedDim = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(42, 0));
                        long onTertiaryFixed = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(17, 0));
                        long onTertiaryFixedVariant = ColorUtils2.fromColorInt(obtainStyledAttributes2.getColor(18, 0));
                        // Argument order matches the dark call exactly, so any index or position
                        // change has to be made in both branches.
                        materialColorScheme = ColorSchemeBuilder.light$default(primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary, secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer, onTertiaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant, surfaceTint, inverseSurface, inverseOnSurface, 0L, 0L, 0L, 0L, outline, outlineVariant, 0L, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim, primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed, secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim, onTertiaryFixed, onTertiaryFixedVariant, 331350016, 0);
                    } finally {
                        obtainStyledAttributes2.recycle();
                    }
                } else {
                    LegacyThemeColors colors = LegacyThemeColorsKt.fromContext(context);
                    // Inverts the dark tonal mapping: accents take tone 40, on-colors 100,
                    // containers 90 and on-containers 10. Backgrounds are neutral98 with neutral10
                    // content, and inversePrimary comes from primary80.
                    materialColorScheme = ColorSchemeBuilder.light$default(colors.primary40, colors.primary100, colors.primary90, colors.primary10, colors.primary80, colors.secondary40, colors.secondary100, colors.secondary90, colors.secondary10, colors.tertiary40, colors.tertiary100, colors.tertiary90, colors.tertiary10, colors.neutral98, colors.neutral10, colors.neutral98, colors.neutral10, colors.neutralVariant90, colors.neutralVariant30, colors.primary40, colors.neutral20, colors.neutral95, 0L, 0L, 0L, 0L, colors.neutralVariant50, colors.neutralVariant80, colors.neutral0, colors.neutral98, colors.neutral94, colors.neutral92, colors.neutral90, colors.neutral96, colors.neutral100, colors.neutral87, colors.primary90, colors.primary80, colors.primary10, colors.primary30, colors.secondary90, colors.secondary80, colors.secondary10, colors.secondary30, colors.tertiary90, colors.tertiary80, colors.tertiary10, colors.tertiary30, 62914560, 0);
                }
                composerImpl.p(false);
            } else if (darkTheme) {
                composerImpl.W(-962299576);
                composerImpl.p(false);
                // The static branches reuse the schemes built at class load, so no resources are
                // read on this path.
                materialColorScheme = darkScheme;
            } else {
                composerImpl.W(-962298551);
                composerImpl.p(false);
                materialColorScheme = lightScheme;
            }
            // Runs only on the compose path. The chosen scheme and typography go out with content
            // wrapped by composableLambda around a MergedLambda.
            DocumentViewStateKt.DocumentViewWithDefaults(materialColorScheme, null, viewerTypography, ComposableLambdas.composableLambda(1027156466, new MergedLambda(content, (byte) 11), composerImpl), composerImpl, 3072, 2);
        } else {
            // The body is skipped here, so no scheme is chosen and DocumentViewWithDefaults is not
            // called.
            composerImpl.skipToGroupEnd();
        }
        // Copied after defaults are resolved, so the restart block passes the values actually
        // used, e.g. the system dark setting rather than the original argument.
        boolean finalDarkTheme = darkTheme;
        RecomposeScopeImpl endRestartGroup = composerImpl.endRestartGroup();
        // endRestartGroup can return null, in which case no restart block is registered.
        if (endRestartGroup != null) {
            boolean finalDynamicColor = dynamicColor;
            // Re-runs this composable when its scope is recomposed
            endRestartGroup.block = (restartComposer, restartChanged) -> {
                // changed | 1 sets bit 1, which lets the defaults block skip recomputation on
                // re-entry while defaults stay valid; defaults itself is passed unchanged.
                ViewerTheme(finalDarkTheme, finalDynamicColor, content, (Composer) restartComposer, IntBoxing.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            };
        }
    }

    /**
     * The low two bits of changed equal 2 only when the caller marked content unchanged. That
     * test, together with bit 1, goes to N, and content is invoked with changed 0 only when N
     * returns true. Example: changed 2 gives shouldRun false, while 0 or 3 gives true.
     */
    private static final Unit runThemeContent(Function2 content, Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(changed & 1, shouldRun)) {
            content.invoke(composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // Entry point used by the content lambda handed to the theme
    public static Unit invokeThemeContent(Function2 content, Composer composer, int changed) {
        return runThemeContent(content, composer, changed);
    }

    /**
     * Each getter returns the shared static instance, the same object on every call. ViewerTheme
     * never selects the instant variants, so in this class these getters are their only outlet.
     */
    public static final MaterialColorScheme getDarkScheme() {
        return darkScheme;
    }

    public static final MaterialColorScheme getInstantDarkScheme() {
        return instantDarkScheme;
    }

    public static final MaterialColorScheme getInstantLightScheme() {
        return instantLightScheme;
    }

    public static final MaterialColorScheme getLightScheme() {
        return lightScheme;
    }
}
