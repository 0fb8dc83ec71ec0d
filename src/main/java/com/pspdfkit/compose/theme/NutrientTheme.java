/*
 * Looks up the provided theme for UiThemeKt's local UI scheme through the given composer, casts it
 * to ProvidedTheme and returns its colors or its icons; both getters read the same value.
 */
package com.pspdfkit.compose.theme;

import unnamed.do0;
import unnamed.ga2;

public final class NutrientTheme {
    public static final int $stable = 0;
    public static final NutrientTheme INSTANCE = new NutrientTheme();

    private NutrientTheme() {
    }

    public final UiColorScheme getColorScheme(do0 composer, int i) {
        return ((ProvidedTheme) ((ga2) composer).j(UiThemeKt.getLocalPdfUiScheme())).getColors();
    }

    public final UiIconScheme getIconScheme(do0 composer, int i) {
        return ((ProvidedTheme) ((ga2) composer).j(UiThemeKt.getLocalPdfUiScheme())).getIcons();
    }
}
