package com.pspdfkit.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
 * Collects the target values of a view animation and builds it.
 */
public final class AnimationBuilder {
    @NonNull final View view;
    Float rotation;
    long duration = AnimationConstants.DURATION_DEFAULT;
    @NonNull Interpolator interpolator = AnimationConstants.INTERPOLATOR;

    private AnimationBuilder(@NonNull View view) {
        this.view = view;
    }

    @NonNull
    public static AnimationBuilder forView(@NonNull View view) {
        return new AnimationBuilder(view);
    }

    @NonNull
    public AnimationBuilder rotation(float degrees) {
        this.rotation = degrees;
        return this;
    }

    @NonNull
    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    @NonNull
    public AnimationBuilder interpolator(@NonNull Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** The animation runs when the completable is subscribed and completes when it ends. */
    @NonNull
    public AnimationCompletable buildCompletable() {
        return new AnimationCompletable(this);
    }

    @NonNull
    ViewPropertyAnimator start() {
        ViewPropertyAnimator animator = view.animate().setDuration(duration).setInterpolator(interpolator);
        if (rotation != null) {
            animator.rotation(rotation);
        }
        return animator;
    }
}
