package com.pspdfkit.compose.toolbar.composables;

import android.view.View;

import com.pspdfkit.compose.theme.NutrientThemeKt;

import unnamed.AnimationSpecs;
import unnamed.Color2;
import unnamed.ComposeViewLocals;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocalKey;
import unnamed.DarkThemeCheck;
import unnamed.FloatAnimationSpec;

/**
 * Shared defaults for the status-bar blur scrim composable.
 */
public final class NutrientStatusBarScrimDefaults {
    public static final int $stable = 0;
    public static final NutrientStatusBarScrimDefaults INSTANCE = new NutrientStatusBarScrimDefaults();
    /** Animation spec for the scrim's fade. */
    private static final FloatAnimationSpec fadeSpec = AnimationSpecs.spring(1.0f, 300.0f, null, 4);
    /** The shared blur intensity for the scrim. */
    private static final float BlurRadius = 24.0f;
    /** Scrim tint used behind dark status bar icons. */
    private static final long LightTint = Color2.withAlpha(Color2.White, 0.65f);
    /** Scrim tint used behind light status bar icons. */
    private static final long DarkTint = Color2.withAlpha(Color2.Black, 0.5f);

    private NutrientStatusBarScrimDefaults() {}

    /** Animation spec for the status-bar scrim opacity. */
    public final FloatAnimationSpec getFadeSpec() {
        return fadeSpec;
    }

    /** Blur intensity for the status-bar scrim. */
    public final float getBlurRadius_D9Ej5fM() {
        return BlurRadius;
    }

    /**
     * Returns the scrim tint for the current status-bar icon brightness.
     *
     * @param composer The active Compose composer.
     * @param i The composition flags for the composable's inputs.
     * @return The tint color for the scrim.
     */
    public final long tint_WaAFU9c(Composer composer, int i) {
        CompositionLocalKey viewKey = ComposeViewLocals.LocalView;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        View view = (View) composerImpl.consume(viewKey);
        boolean isDarkTheme = DarkThemeCheck.isDarkTheme(composerImpl);
        int intValue = ((Number) composerImpl.consume(NutrientThemeKt.getLocalNutrientThemeKey())).intValue();
        // The non-short-circuit | makes every changed() call run on each composition.
        // Short-circuiting would skip calls and shift the remembered slots.
        boolean viewOrThemeChanged = composerImpl.changed(view) | composerImpl.changed(isDarkTheme);
        boolean changedInstance = composerImpl.changed(intValue) | viewOrThemeChanged;
        Object rememberedValue = composerImpl.rememberedValue();
        if (changedInstance || rememberedValue == ComposerSentinel.Empty) {
            Boolean hasDarkStatusBarIcons = NutrientStatusBarScrimKt.hasDarkStatusBarIcons(view);
            // If icon brightness cannot be read from the view, the code assumes dark icons in a
            // light theme and light icons in a dark theme.
            rememberedValue = Boolean.valueOf(hasDarkStatusBarIcons != null ? hasDarkStatusBarIcons.booleanValue() : !isDarkTheme);
            composerImpl.updateRememberedValue(rememberedValue);
        }
        return tintForStatusBarIcons_vNxB06k$sdk_nutrient(((Boolean) rememberedValue).booleanValue());
    }

    /**
     * Returns the status-bar tint matching the detected icon brightness.
     *
     * @param z Whether the current status bar icons are dark.
     * @return The tint color for the scrim overlay.
     */
    public final long tintForStatusBarIcons_vNxB06k$sdk_nutrient(boolean z) {
        // Dark icons get the light tint and light icons the dark tint, so the icons keep contrast
        // against the scrim.
        return z ? LightTint : DarkTint;
    }
}
