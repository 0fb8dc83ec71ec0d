/*
 * Shares four spring animation specs through one singleton: spatial springs with damping below 1,
 * which overshoot, and effect springs with damping 1, which settle without bounce.
 */
package com.pspdfkit.compose.theme;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.SpringSpec;

public final class ExpressiveMotion {
    public static final int $stable = 0;
    public static final ExpressiveMotion INSTANCE = new ExpressiveMotion();

    private ExpressiveMotion() {
    }

    public final <T> SpringSpec<T> defaultSpatial$sdk_nutrient() {
        // The arguments are damping ratio, stiffness and a null visibility threshold; the fast
        // variants keep the same damping pattern with higher stiffness.
        return AnimationSpecKt.spring(0.8f, 380.0f, null);
    }

    public final <T> SpringSpec<T> defaultEffects$sdk_nutrient() {
        return AnimationSpecKt.spring(1.0f, 1600.0f, null);
    }

    public final <T> SpringSpec<T> fastSpatial$sdk_nutrient() {
        return AnimationSpecKt.spring(0.6f, 800.0f, null);
    }

    public final <T> SpringSpec<T> fastEffects$sdk_nutrient() {
        return AnimationSpecKt.spring(1.0f, 3800.0f, null);
    }
}
