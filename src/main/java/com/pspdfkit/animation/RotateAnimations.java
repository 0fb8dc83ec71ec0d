package com.pspdfkit.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
 * Contains rotation animations for a view.
 */
public final class RotateAnimations {

    /**
     * Animate a view's rotation to the given degree.
     *
     * @param view    The view to animate.
     * @param degrees Target degrees.
     * @return A completable to track the animation progress.
     */
    @NonNull
    public static AnimationCompletable rotateTo(@NonNull View view, float degrees) {
        // Delegates with the shared default duration and interpolator, so changing
        // AnimationConstants changes every rotation started without explicit values.
        return rotateTo(view, degrees, AnimationConstants.DURATION_DEFAULT, AnimationConstants.INTERPOLATOR);
    }

    /**
     * Animate a view's rotation to the given degree.
     *
     * @param view     The view to animate.
     * @param degrees  Target degrees.
     * @param duration Duration of the animation in ms.
     * @return A completable to track the animation progress.
     */
    @NonNull
    public static AnimationCompletable rotateTo(@NonNull View view, float degrees, long duration) {
        // Only the duration is chosen by the caller here; the interpolator stays the shared
        // default.
        return rotateTo(view, degrees, duration, AnimationConstants.INTERPOLATOR);
    }

    /**
     * Animate a view's rotation to the given degree.
     *
     * @param view         The view to animate.
     * @param degrees      Target degrees.
     * @param interpolator The interpolator to use for the animation.
     * @return A completable to track the animation progress.
     */
    @NonNull
    public static AnimationCompletable rotateTo(@NonNull View view, float degrees, @NonNull Interpolator interpolator) {
        // Only the interpolator is chosen by the caller here; the duration stays
        // AnimationConstants.DURATION_DEFAULT.
        return rotateTo(view, degrees, AnimationConstants.DURATION_DEFAULT, interpolator);
    }

    /**
     * Animate a view's rotation to the given degree.
     *
     * @param view         The view to animate.
     * @param degrees      Target degrees.
     * @param duration     Duration of the animation in ms.
     * @param interpolator The interpolator to use for the animation.
     * @return A completable to track the animation progress.
     */
    @NonNull
    public static AnimationCompletable rotateTo(@NonNull View view, float degrees, long duration, @NonNull Interpolator interpolator) {
        // Every overload ends here, so this is the one place where the arguments become a builder;
        // a new option added here reaches all overloads.
        return AnimationBuilder.forView(view)
                .rotation(degrees)
                .duration(duration)
                .interpolator(interpolator)
                .buildCompletable();
    }
}
