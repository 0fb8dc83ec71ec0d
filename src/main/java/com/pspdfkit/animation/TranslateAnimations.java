package com.pspdfkit.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
 * Contains translation animations for a view.
 */
public final class TranslateAnimations {

    /**
     * Animte a view's translation to the given point.
     *
     * @param view The view to animate.
     * @param x    Target x position.
     * @param y    Target y position.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable translateTo(@NonNull View view, float x, float y) {
        // Delegates with the shared default duration and interpolator from AnimationConstants,
        // like the other overloads.
        return translateTo(view, x, y, AnimationConstants.DURATION_DEFAULT, AnimationConstants.INTERPOLATOR);
    }

    /**
     * Animte a view's translation to the given point.
     *
     * @param view     The view to animate.
     * @param x        Target x position.
     * @param y        Target y position.
     * @param duration Duration of the animation in ms.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable translateTo(@NonNull View view, float x, float y, long duration) {
        // Only the duration is chosen by the caller here; the interpolator stays the shared
        // default.
        return translateTo(view, x, y, duration, AnimationConstants.INTERPOLATOR);
    }

    /**
     * Animte a view's translation to the given point.
     *
     * @param view         The view to animate.
     * @param x            Target x position.
     * @param y            Target y position.
     * @param interpolator The interpolator to use for the animation.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable translateTo(@NonNull View view, float x, float y, @NonNull Interpolator interpolator) {
        return translateTo(view, x, y, AnimationConstants.DURATION_DEFAULT, interpolator);
    }

    /**
     * Animte a view's translation to the given point.
     *
     * @param view         The view to animate.
     * @param x            Target x position.
     * @param y            Target y position.
     * @param duration     Duration of the animation in ms.
     * @param interpolator The interpolator to use for the animation.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable translateTo(@NonNull View view, float x, float y, long duration, @NonNull Interpolator interpolator) {
        // Both axes are always set, so moving along one axis still needs the other coordinate. For
        // example, to slide only horizontally, pass the view's current y translation as y.
        return AnimationBuilder.forView(view)
                .translationX(x)
                .translationY(y)
                .duration(duration)
                .interpolator(interpolator)
                .buildCompletable();
    }
}
