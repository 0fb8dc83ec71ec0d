/*
 * Records which view properties to animate as deferred setters, along with a duration and an
 * interpolator, and turns them into an AnimationCompletable. buildCompletable snapshots the
 * current settings, so the builder can keep changing or build again without touching completables
 * already built. Nothing moves until the completable is subscribed; then its setup sets the
 * duration and interpolator and applies each setter in the order it was added.
 */
package com.pspdfkit.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Builds the animation of some properties of one view, as an {@link AnimationCompletable}. */
public final class AnimationBuilder {
    @NonNull private final View view;
    /**
     * Each entry calls one ViewPropertyAnimator method only when the completable runs, not when
     * the builder method is called.
     */
    @NonNull private final List<AnimationCompletable.AnimatorSetup> properties = new ArrayList<>();
    private long duration = AnimationConstants.DURATION_DEFAULT;
    @NonNull private Interpolator interpolator = AnimationConstants.INTERPOLATOR;

    private AnimationBuilder(@NonNull View view) {
        this.view = view;
    }

    @NonNull
    public static AnimationBuilder forView(@NonNull View view) {
        return new AnimationBuilder(view);
    }

    @NonNull public AnimationBuilder rotation(float degrees) { properties.add(a -> a.rotation(degrees)); return this; }
    @NonNull public AnimationBuilder alpha(float alpha) { properties.add(a -> a.alpha(alpha)); return this; }
    @NonNull public AnimationBuilder scaleX(float scale) { properties.add(a -> a.scaleX(scale)); return this; }
    @NonNull public AnimationBuilder scaleY(float scale) { properties.add(a -> a.scaleY(scale)); return this; }
    @NonNull public AnimationBuilder translationX(float x) { properties.add(a -> a.translationX(x)); return this; }
    @NonNull public AnimationBuilder translationY(float y) { properties.add(a -> a.translationY(y)); return this; }
    /**
     * Relative: the delta is added to the translation the view has when the animation starts,
     * unlike translationY's absolute target.
     */
    @NonNull public AnimationBuilder translationYBy(float deltaY) { properties.add(a -> a.translationYBy(deltaY)); return this; }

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

    @NonNull
    public AnimationCompletable buildCompletable() {
        // Copies taken here keep later builder calls from changing this completable.
        List<AnimationCompletable.AnimatorSetup> properties = new ArrayList<>(this.properties);
        long duration = this.duration;
        Interpolator interpolator = this.interpolator;
        return new AnimationCompletable(view, animator -> {
            animator.setDuration(duration).setInterpolator(interpolator);
            for (AnimationCompletable.AnimatorSetup property : properties) property.apply(animator);
        });
    }
}
