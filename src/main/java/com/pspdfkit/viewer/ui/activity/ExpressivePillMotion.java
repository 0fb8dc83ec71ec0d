/*
 * Singleton supplying two animation specs from fixed pairs: effects uses (1.0, 1600) and spatial
 * uses (0.8, 380), the same values as MenuMotion.
 */
package com.pspdfkit.viewer.ui.activity;

import unnamed.AnimationSpecs;
import unnamed.AnimationSpec;

final class ExpressivePillMotion {

    public static final ExpressivePillMotion INSTANCE = new ExpressivePillMotion();

    private ExpressivePillMotion() {
    }

    public final <T> AnimationSpec effects() {
        return AnimationSpecs.e(1.0f, 1600.0f, null, 4);
    }

    public final <T> AnimationSpec spatial() {
        return AnimationSpecs.e(0.8f, 380.0f, null, 4);
    }
}
