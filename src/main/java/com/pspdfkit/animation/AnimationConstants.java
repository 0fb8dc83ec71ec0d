package com.pspdfkit.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/** The duration and easing of the view animations that are started without their own. */
public final class AnimationConstants {
    public static final long DURATION_DEFAULT = 250L;
    public static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private AnimationConstants() {}
}
