package com.pspdfkit.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Defaults shared by the view animations.
 */
public final class AnimationConstants {
    public static final long DURATION_DEFAULT = 250L;
    public static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private AnimationConstants() {
    }
}
