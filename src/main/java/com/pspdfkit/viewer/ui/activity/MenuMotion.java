/*
 * Singleton animation specs used by FabEnter and FabExit: effects from (1.0, 1600), spatial from
 * (0.8, 380).
 */
package com.pspdfkit.viewer.ui.activity;

import unnamed.AnimationSpecs;
import unnamed.AnimationSpec;

final class MenuMotion {

    public static final MenuMotion INSTANCE = new MenuMotion();

    private MenuMotion() {
    }

    public final <T> AnimationSpec effects() {
        return AnimationSpecs.e(1.0f, 1600.0f, null, 4);
    }

    public final <T> AnimationSpec spatial() {
        return AnimationSpecs.e(0.8f, 380.0f, null, 4);
    }
}
