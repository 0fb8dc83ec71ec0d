/*
 * Holds the viewer's light and dark color schemes as private constants and exposes each one
 * through its own static getter. Every literal goes through Compose's Color(long), which reads the
 * low 32 bits as an ARGB value, and the result is kept as a long, the packed form of Compose's
 * inline Color class. All values are built once when the class initializes, and the getters only
 * return them. Both schemes cover the same 35 roles, so each role has exactly one Light and one
 * Dark getter.
 */
package com.pspdfkit.viewer.ui.theme.compose;

import androidx.compose.ui.graphics.ColorKt;

public final class ViewerColorKt {
    /**
     * The light roles begin here. Many roles reuse another role's literal, but each field is its
     * own constant, so editing one value leaves every role that happened to match it unchanged.
     */
    private static final long primaryLight = ColorKt.Color(4278215578L);
    /**
     * The same literal serves onPrimaryLight, onSecondaryLight, onTertiaryLight, onErrorLight and
     * surfaceContainerLowestLight.
     */
    private static final long onPrimaryLight = ColorKt.Color(4294967295L);
    private static final long primaryContainerLight = ColorKt.Color(4291749375L);
    private static final long onPrimaryContainerLight = ColorKt.Color(4278197554L);
    private static final long secondaryLight = ColorKt.Color(4284374622L);
    private static final long onSecondaryLight = ColorKt.Color(4294967295L);
    /**
     * This literal is shared with tertiaryContainerLight, surfaceVariantLight and
     * surfaceContainerHighestLight. In the dark set it is shared with onSecondaryContainerDark,
     * onTertiaryContainerDark, onBackgroundDark, onSurfaceDark and inverseSurfaceDark.
     */
    private static final long secondaryContainerLight = ColorKt.Color(4293059298L);
    private static final long onSecondaryContainerLight = ColorKt.Color(4279966491L);
    /**
     * The tertiary group repeats the secondary group literal for literal, so tertiary and
     * secondary accents render the same in the light scheme.
     */
    private static final long tertiaryLight = ColorKt.Color(4284374622L);
    private static final long onTertiaryLight = ColorKt.Color(4294967295L);
    private static final long tertiaryContainerLight = ColorKt.Color(4293059298L);
    private static final long onTertiaryContainerLight = ColorKt.Color(4279966491L);
    private static final long errorLight = ColorKt.Color(4290386458L);
    private static final long onErrorLight = ColorKt.Color(4294967295L);
    /**
     * errorContainerLight and onErrorContainerLight reappear with their literals swapped as
     * onErrorContainerDark and errorContainerDark.
     */
    private static final long errorContainerLight = ColorKt.Color(4294957782L);
    private static final long onErrorContainerLight = ColorKt.Color(4287823882L);
    /**
     * backgroundLight, surfaceLight and surfaceBrightLight share one literal. onBackgroundLight
     * and onSurfaceLight share another, which onSecondaryContainerLight, onTertiaryContainerLight
     * and surfaceContainerLowDark also use.
     */
    private static final long backgroundLight = ColorKt.Color(4294572537L);
    private static final long onBackgroundLight = ColorKt.Color(4279966491L);
    private static final long surfaceLight = ColorKt.Color(4294572537L);
    private static final long onSurfaceLight = ColorKt.Color(4279966491L);
    private static final long surfaceVariantLight = ColorKt.Color(4293059298L);
    private static final long onSurfaceVariantLight = ColorKt.Color(4282861383L);
    private static final long outlineLight = ColorKt.Color(4286019447L);
    private static final long outlineVariantLight = ColorKt.Color(4291217094L);
    /**
     * scrimLight and scrimDark use the same literal, so the scrim does not change between schemes.
     */
    private static final long scrimLight = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceLight = ColorKt.Color(4281348144L);
    private static final long inverseOnSurfaceLight = ColorKt.Color(4294046193L);
    /**
     * inversePrimaryLight reuses primaryDark's literal and inversePrimaryDark reuses
     * primaryLight's, so the two schemes' primaries pair up crosswise.
     */
    private static final long inversePrimaryLight = ColorKt.Color(4288072959L);
    private static final long surfaceDimLight = ColorKt.Color(4292532954L);
    private static final long surfaceBrightLight = ColorKt.Color(4294572537L);
    /**
     * The five surface container literals decrease numerically from Lowest to Highest. Lowest
     * repeats onPrimaryLight and Highest repeats surfaceVariantLight.
     */
    private static final long surfaceContainerLowestLight = ColorKt.Color(4294967295L);
    private static final long surfaceContainerLowLight = ColorKt.Color(4294177779L);
    private static final long surfaceContainerLight = ColorKt.Color(4293848814L);
    private static final long surfaceContainerHighLight = ColorKt.Color(4293454056L);
    private static final long surfaceContainerHighestLight = ColorKt.Color(4293059298L);
    /**
     * The dark roles begin here; onPrimaryContainerDark reuses primaryContainerLight's literal.
     */
    private static final long primaryDark = ColorKt.Color(4288072959L);
    private static final long onPrimaryDark = ColorKt.Color(4278203219L);
    private static final long primaryContainerDark = ColorKt.Color(4278209142L);
    private static final long onPrimaryContainerDark = ColorKt.Color(4291749375L);
    /**
     * The dark secondary group borrows light literals: secondaryDark matches outlineVariantLight,
     * onSecondaryDark matches inverseSurfaceLight, secondaryContainerDark matches
     * onSurfaceVariantLight and onSecondaryContainerDark matches secondaryContainerLight.
     */
    private static final long secondaryDark = ColorKt.Color(4291217094L);
    private static final long onSecondaryDark = ColorKt.Color(4281348144L);
    private static final long secondaryContainerDark = ColorKt.Color(4282861383L);
    private static final long onSecondaryContainerDark = ColorKt.Color(4293059298L);
    /**
     * The tertiary group repeats the dark secondary group literal for literal, as in the light
     * set.
     */
    private static final long tertiaryDark = ColorKt.Color(4291217094L);
    private static final long onTertiaryDark = ColorKt.Color(4281348144L);
    private static final long tertiaryContainerDark = ColorKt.Color(4282861383L);
    private static final long onTertiaryContainerDark = ColorKt.Color(4293059298L);
    private static final long errorDark = ColorKt.Color(4294948011L);
    private static final long onErrorDark = ColorKt.Color(4285071365L);
    /**
     * These two take the light error container pair with the roles swapped: the container gets the
     * light on-container literal and the on-container gets the light container literal.
     */
    private static final long errorContainerDark = ColorKt.Color(4287823882L);
    private static final long onErrorContainerDark = ColorKt.Color(4294957782L);
    /**
     * backgroundDark, surfaceDark and surfaceDimDark share one literal. In the light set the
     * bright surface, not the dim one, matches the background.
     */
    private static final long backgroundDark = ColorKt.Color(4279440147L);
    private static final long onBackgroundDark = ColorKt.Color(4293059298L);
    private static final long surfaceDark = ColorKt.Color(4279440147L);
    private static final long onSurfaceDark = ColorKt.Color(4293059298L);
    /**
     * surfaceVariantDark, outlineVariantDark, secondaryContainerDark and tertiaryContainerDark
     * share one literal, which is onSurfaceVariantLight's. onSurfaceVariantDark matches
     * secondaryDark and outlineVariantLight.
     */
    private static final long surfaceVariantDark = ColorKt.Color(4282861383L);
    private static final long onSurfaceVariantDark = ColorKt.Color(4291217094L);
    private static final long outlineDark = ColorKt.Color(4287730065L);
    private static final long outlineVariantDark = ColorKt.Color(4282861383L);
    private static final long scrimDark = ColorKt.Color(4278190080L);
    private static final long inverseSurfaceDark = ColorKt.Color(4293059298L);
    /**
     * inverseOnSurfaceDark reuses inverseSurfaceLight's literal, but inverseSurfaceDark does not
     * match inverseOnSurfaceLight.
     */
    private static final long inverseOnSurfaceDark = ColorKt.Color(4281348144L);
    private static final long inversePrimaryDark = ColorKt.Color(4278215578L);
    private static final long surfaceDimDark = ColorKt.Color(4279440147L);
    private static final long surfaceBrightDark = ColorKt.Color(4281940281L);
    /**
     * Unlike the light set, the dark surface container literals increase numerically from Lowest
     * to Highest, and surfaceContainerLowDark repeats onSurfaceLight's literal.
     */
    private static final long surfaceContainerLowestDark = ColorKt.Color(4279111182L);
    private static final long surfaceContainerLowDark = ColorKt.Color(4279966491L);
    private static final long surfaceContainerDark = ColorKt.Color(4280229663L);
    private static final long surfaceContainerHighDark = ColorKt.Color(4280953386L);
    private static final long surfaceContainerHighestDark = ColorKt.Color(4281677109L);

    /**
     * The getters follow in alphabetical order of role, with Dark before Light, one per constant.
     * Each returns the value fixed at class initialization.
     */
    public static final long getBackgroundDark() {
        return backgroundDark;
    }

    public static final long getBackgroundLight() {
        return backgroundLight;
    }

    public static final long getErrorContainerDark() {
        return errorContainerDark;
    }

    public static final long getErrorContainerLight() {
        return errorContainerLight;
    }

    public static final long getErrorDark() {
        return errorDark;
    }

    public static final long getErrorLight() {
        return errorLight;
    }

    public static final long getInverseOnSurfaceDark() {
        return inverseOnSurfaceDark;
    }

    public static final long getInverseOnSurfaceLight() {
        return inverseOnSurfaceLight;
    }

    /**
     * Returns the same value as getPrimaryLight, and getInversePrimaryLight returns the same value
     * as getPrimaryDark.
     */
    public static final long getInversePrimaryDark() {
        return inversePrimaryDark;
    }

    public static final long getInversePrimaryLight() {
        return inversePrimaryLight;
    }

    public static final long getInverseSurfaceDark() {
        return inverseSurfaceDark;
    }

    public static final long getInverseSurfaceLight() {
        return inverseSurfaceLight;
    }

    public static final long getOnBackgroundDark() {
        return onBackgroundDark;
    }

    public static final long getOnBackgroundLight() {
        return onBackgroundLight;
    }

    public static final long getOnErrorContainerDark() {
        return onErrorContainerDark;
    }

    public static final long getOnErrorContainerLight() {
        return onErrorContainerLight;
    }

    public static final long getOnErrorDark() {
        return onErrorDark;
    }

    public static final long getOnErrorLight() {
        return onErrorLight;
    }

    public static final long getOnPrimaryContainerDark() {
        return onPrimaryContainerDark;
    }

    public static final long getOnPrimaryContainerLight() {
        return onPrimaryContainerLight;
    }

    public static final long getOnPrimaryDark() {
        return onPrimaryDark;
    }

    public static final long getOnPrimaryLight() {
        return onPrimaryLight;
    }

    public static final long getOnSecondaryContainerDark() {
        return onSecondaryContainerDark;
    }

    public static final long getOnSecondaryContainerLight() {
        return onSecondaryContainerLight;
    }

    public static final long getOnSecondaryDark() {
        return onSecondaryDark;
    }

    public static final long getOnSecondaryLight() {
        return onSecondaryLight;
    }

    public static final long getOnSurfaceDark() {
        return onSurfaceDark;
    }

    public static final long getOnSurfaceLight() {
        return onSurfaceLight;
    }

    public static final long getOnSurfaceVariantDark() {
        return onSurfaceVariantDark;
    }

    public static final long getOnSurfaceVariantLight() {
        return onSurfaceVariantLight;
    }

    public static final long getOnTertiaryContainerDark() {
        return onTertiaryContainerDark;
    }

    public static final long getOnTertiaryContainerLight() {
        return onTertiaryContainerLight;
    }

    public static final long getOnTertiaryDark() {
        return onTertiaryDark;
    }

    public static final long getOnTertiaryLight() {
        return onTertiaryLight;
    }

    public static final long getOutlineDark() {
        return outlineDark;
    }

    public static final long getOutlineLight() {
        return outlineLight;
    }

    public static final long getOutlineVariantDark() {
        return outlineVariantDark;
    }

    public static final long getOutlineVariantLight() {
        return outlineVariantLight;
    }

    public static final long getPrimaryContainerDark() {
        return primaryContainerDark;
    }

    public static final long getPrimaryContainerLight() {
        return primaryContainerLight;
    }

    public static final long getPrimaryDark() {
        return primaryDark;
    }

    public static final long getPrimaryLight() {
        return primaryLight;
    }

    /**
     * getScrimDark and getScrimLight return equal values because both fields share a literal.
     */
    public static final long getScrimDark() {
        return scrimDark;
    }

    public static final long getScrimLight() {
        return scrimLight;
    }

    public static final long getSecondaryContainerDark() {
        return secondaryContainerDark;
    }

    public static final long getSecondaryContainerLight() {
        return secondaryContainerLight;
    }

    public static final long getSecondaryDark() {
        return secondaryDark;
    }

    public static final long getSecondaryLight() {
        return secondaryLight;
    }

    public static final long getSurfaceBrightDark() {
        return surfaceBrightDark;
    }

    public static final long getSurfaceBrightLight() {
        return surfaceBrightLight;
    }

    public static final long getSurfaceContainerDark() {
        return surfaceContainerDark;
    }

    public static final long getSurfaceContainerHighDark() {
        return surfaceContainerHighDark;
    }

    public static final long getSurfaceContainerHighLight() {
        return surfaceContainerHighLight;
    }

    public static final long getSurfaceContainerHighestDark() {
        return surfaceContainerHighestDark;
    }

    public static final long getSurfaceContainerHighestLight() {
        return surfaceContainerHighestLight;
    }

    public static final long getSurfaceContainerLight() {
        return surfaceContainerLight;
    }

    public static final long getSurfaceContainerLowDark() {
        return surfaceContainerLowDark;
    }

    public static final long getSurfaceContainerLowLight() {
        return surfaceContainerLowLight;
    }

    public static final long getSurfaceContainerLowestDark() {
        return surfaceContainerLowestDark;
    }

    public static final long getSurfaceContainerLowestLight() {
        return surfaceContainerLowestLight;
    }

    /**
     * getSurfaceDark, getSurfaceDimDark and getBackgroundDark all return the same value.
     */
    public static final long getSurfaceDark() {
        return surfaceDark;
    }

    public static final long getSurfaceDimDark() {
        return surfaceDimDark;
    }

    public static final long getSurfaceDimLight() {
        return surfaceDimLight;
    }

    public static final long getSurfaceLight() {
        return surfaceLight;
    }

    public static final long getSurfaceVariantDark() {
        return surfaceVariantDark;
    }

    public static final long getSurfaceVariantLight() {
        return surfaceVariantLight;
    }

    public static final long getTertiaryContainerDark() {
        return tertiaryContainerDark;
    }

    public static final long getTertiaryContainerLight() {
        return tertiaryContainerLight;
    }

    /**
     * getTertiaryDark returns what getSecondaryDark returns, and getTertiaryLight likewise matches
     * getSecondaryLight.
     */
    public static final long getTertiaryDark() {
        return tertiaryDark;
    }

    public static final long getTertiaryLight() {
        return tertiaryLight;
    }
}
