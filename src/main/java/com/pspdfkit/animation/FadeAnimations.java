/*
 * Shortcuts that build an alpha-only AnimationCompletable, to 1 or 0, with the default or a given
 * duration and the default interpolator; the fade runs only once the result is subscribed.
 */
package com.pspdfkit.animation;

import android.view.View;

import androidx.annotation.NonNull;

/** Fades views in (to opaque) and out (to transparent). */
public final class FadeAnimations {
    private FadeAnimations() {}

    @NonNull
    public static AnimationCompletable fadeIn(@NonNull View view) {
        return fadeIn(view, AnimationConstants.DURATION_DEFAULT);
    }

    @NonNull
    public static AnimationCompletable fadeIn(@NonNull View view, long duration) {
        // Starts from the view's alpha at that moment, so a view already at 1 does not visibly
        // change.
        return AnimationBuilder.forView(view).alpha(1f).duration(duration).buildCompletable();
    }

    @NonNull
    public static AnimationCompletable fadeOut(@NonNull View view) {
        return fadeOut(view, AnimationConstants.DURATION_DEFAULT);
    }

    @NonNull
    public static AnimationCompletable fadeOut(@NonNull View view, long duration) {
        return AnimationBuilder.forView(view).alpha(0f).duration(duration).buildCompletable();
    }
}
