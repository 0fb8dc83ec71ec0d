/*
 * Completes a Completable once a view has been scaled on both axes, from 1 to 0 or from 0 to 1,
 * over the given duration. subscribe makes the view visible and returns at once if the view
 * already sits at the target scale. Otherwise it snaps the view to the start scale and starts the
 * animation. onSubscribeFinished runs either directly or as the animation's end action; after a
 * scale-down it hides the view, and only then does it signal completion.
 */
package com.pspdfkit.internal.ui.dialog.rx;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

import viewanimation.ViewAnimationCache;

/**
 * Subscribe operator that scales the view up or down with the selected animation
 * duration.
 */
public class ScaleViewOnSubscribe implements CompletableOnSubscribe {

    public enum ScaleType {
      SCALE_DOWN,
      SCALE_UP
    }

    @NonNull private final View view;
    @NonNull private final ScaleType scaleType;
    private final long durationMs;
    /**
     * Read only after a scale-down: true hides the view with INVISIBLE, which keeps its layout
     * space, and false hides it with GONE.
     */
    private final boolean invisible;
    /**
     * The decelerating interpolator is used for scale-down and the accelerating one for scale-up;
     * the choice is made when the animation starts.
     */
    @NonNull private final Interpolator scaleDownInterpolator = new DecelerateInterpolator();
    @NonNull private final Interpolator scaleUpInterpolator = new AccelerateInterpolator();

    /**
     * Leaves invisible false, so a scale-down ends with the view GONE.
     */
    public ScaleViewOnSubscribe(@NonNull final View view, @NonNull final ScaleType scaleType, final long durationMs) {
        this.view = view;
        this.scaleType = scaleType;
        this.durationMs = durationMs;
        this.invisible = false;
    }

    /**
     * Constructor with the additional option to make the view invisible on scaling down,
     * instead of setting it to gone.
     */
    public ScaleViewOnSubscribe(@NonNull final View view, @NonNull final ScaleType scaleType, final long durationMs, final boolean invisible) {
        this.view = view;
        this.scaleType = scaleType;
        this.durationMs = durationMs;
        this.invisible = invisible;
    }

    @Override
    public void subscribe(@NonNull final CompletableEmitter emitter) {

        // Set before the early return, so a scale-up always leaves the view visible; a scale-down
        // hides it again in onSubscribeFinished.
        view.setVisibility(View.VISIBLE);

        final float scaleStartValue = scaleType == ScaleType.SCALE_DOWN ? 1 : 0;
        final float scaleEndValue = scaleType == ScaleType.SCALE_DOWN ? 0 : 1;

        // Already at the target scale, nothing to animate.
        if (view.getScaleX() == scaleEndValue && view.getScaleY() == scaleEndValue) {
            // Completion still goes through onSubscribeFinished, so a view that is already scaled
            // down is hidden as well.
            onSubscribeFinished(emitter);
            return;
        }

        // Any partial scale is dropped: a view at 0.4 that is scaled up jumps to 0 and then
        // animates to 1.
        view.setScaleX(scaleStartValue);
        view.setScaleY(scaleStartValue);

        ViewAnimationCache.animate(view)
            .scaleX(scaleEndValue)
            .scaleY(scaleEndValue)
            .setDuration(durationMs)
            .setInterpolator(scaleType == ScaleType.SCALE_DOWN ? scaleDownInterpolator : scaleUpInterpolator)
            .withEndAction(() -> onSubscribeFinished(emitter));
    }

    private void onSubscribeFinished(@NonNull final CompletableEmitter emitter) {
        if (scaleType == ScaleType.SCALE_DOWN) {
            view.setVisibility(invisible ? View.INVISIBLE : View.GONE);
        }

        emitter.onComplete();
    }
}
