package com.pspdfkit.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
 * Contains scale animations for a view.
 */
public final class ScaleAnimations {

    /**
     * Animate a view's scale to the given factor.
     *
     * @param view  The view to animate.
     * @param scale Target scale factor.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable scaleTo(@NonNull View view, float scale) {
        // Delegates with the shared default duration and interpolator from AnimationConstants,
        // like the other overloads.
        return scaleTo(view, scale, AnimationConstants.DURATION_DEFAULT, AnimationConstants.INTERPOLATOR);
    }

    /**
     * Animate a view's scale to the given factor.
     *
     * @param view     The view to animate.
     * @param scale    Target scale factor.
     * @param duration Duration of the animation in ms.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable scaleTo(@NonNull View view, float scale, long duration) {
        // Only the duration is chosen by the caller; the interpolator stays the shared default.
        return scaleTo(view, scale, duration, AnimationConstants.INTERPOLATOR);
    }

    /**
     * Animate a view's scale to the given factor.
     *
     * @param view         The view to animate.
     * @param scale        Target scale factor.
     * @param interpolator The interpolator to use for the animation.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable scaleTo(@NonNull View view, float scale, @NonNull Interpolator interpolator) {
        return scaleTo(view, scale, AnimationConstants.DURATION_DEFAULT, interpolator);
    }

    /**
     * Animate a view's scale to the given factor.
     *
     * @param view         The view to animate.
     * @param scale        Target scale factor.
     * @param duration     Duration of the animation in ms.
     * @param interpolator The interpolator to use for the animation.
     * @return A completable to track the animation progress.
     */
    public static AnimationCompletable scaleTo(@NonNull View view, float scale, long duration, @NonNull Interpolator interpolator) {
        // One factor drives both axes, so the view keeps its proportions. For example, 0.5 halves
        // both width and height. Unequal axes need AnimationBuilder used directly.
        return AnimationBuilder.forView(view)
                .scaleX(scale)
                .scaleY(scale)
                .duration(duration)
                .interpolator(interpolator)
                .buildCompletable();
    }
}
