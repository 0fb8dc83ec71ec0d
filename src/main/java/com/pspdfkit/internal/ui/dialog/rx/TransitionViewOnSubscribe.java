package com.pspdfkit.internal.ui.dialog.rx;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

import viewanimation.ViewAnimationCache;

/**
 * Subscribe operator that transitions the view into view or away from it.
 */
public class TransitionViewOnSubscribe implements CompletableOnSubscribe {

    public enum TransitionType {
      /** Do not perform any entry transition and make view visible. */
      ENTER_NONE,
      /** Do not perform any exit transition and hide the view. */
      EXIT_NONE,
      /** Transition view into view from the right side. */
      ENTER_FROM_RIGHT,
      /** Transition view into view from the left side. */
      ENTER_FROM_LEFT,
      /** Transition view out of view to the left side. */
      EXIT_TO_LEFT,
      /** Transition view out of view to the right side. */
      EXIT_TO_RIGHT
    }

    @NonNull private final View view;
    @NonNull private final TransitionType transitionType;
    /**
     * Distance of the offset, with its sign chosen per transition type. For example, 48 gives a
     * start of -48 for ENTER_FROM_RIGHT.
     */
    private final float translationPx;
    private final long durationMs;
    @NonNull private final Interpolator interpolator = new DecelerateInterpolator();

    public TransitionViewOnSubscribe(@NonNull final View view, @NonNull final TransitionType transitionType, final long durationMs, final float translationPx) {
        this.view = view;
        this.transitionType = transitionType;
        this.durationMs = durationMs;
        this.translationPx = translationPx;
    }

    @Override
    public void subscribe(@NonNull final CompletableEmitter emitter) throws Exception {
        // Just make view visible and don't perform any animation.
        if (transitionType == TransitionType.ENTER_NONE) {
            // Translation and alpha are reset because an earlier exit leaves the view offset and
            // at alpha 0.
            view.setVisibility(View.VISIBLE);
            view.setTranslationX(0);
            view.setAlpha(1f);

            emitter.onComplete();
            return;
        }

        // Just hide the view and don't perform any animation.
        if (transitionType == TransitionType.EXIT_NONE) {
            // Translation and alpha are left as they are. A later animated enter sets its own
            // start values.
            view.setVisibility(View.GONE);

            emitter.onComplete();
            return;
        }

        final float translationFromXStart;
        final float translationToXEnd;
        final float alphaFromStart;
        final float alphaToEnd;

        switch (transitionType) {
            case ENTER_FROM_LEFT:
                translationFromXStart = translationPx;
                alphaFromStart = 0;
                translationToXEnd = 0;
                alphaToEnd = 1;
                break;
            case ENTER_FROM_RIGHT:
                translationFromXStart = -translationPx;
                alphaFromStart = 0;
                translationToXEnd = 0;
                alphaToEnd = 1;
                break;
            case EXIT_TO_LEFT:
                translationFromXStart = 0;
                alphaFromStart = 1;
                translationToXEnd = -translationPx;
                alphaToEnd = 0;
                break;
            case EXIT_TO_RIGHT:
                translationFromXStart = 0;
                alphaFromStart = 1;
                translationToXEnd = translationPx;
                alphaToEnd = 0;
                break;
            default:
                // Never here if logic is correct.
                translationFromXStart = 0;
                alphaFromStart = 1f;
                translationToXEnd = 0;
                alphaToEnd = 1f;
                break;
        }

        // Start values are applied directly. An enter always begins offset and transparent, and an
        // exit begins at 0 and fully opaque, wherever the view was.
        view.setTranslationX(translationFromXStart);
        view.setAlpha(alphaFromStart);

        // Only enters keep the view visible at the end. Exits leave visibility alone until the
        // animation ends, then become GONE.
        final boolean visible = transitionType == TransitionType.ENTER_FROM_LEFT || transitionType == TransitionType.ENTER_FROM_RIGHT;

        if (visible) {
            // Set only after alpha is 0, so the view never shows at full opacity before the
            // animation starts.
            view.setVisibility(View.VISIBLE);
        }

        ViewAnimationCache.animate(view)
            .translationX(translationToXEnd)
            .alpha(alphaToEnd)
            .setInterpolator(interpolator)
            .setDuration(durationMs)
            .withEndAction(() -> onSubscribeFinished(visible, emitter));
    }

    private void onSubscribeFinished(final boolean visible, @NonNull final CompletableEmitter emitter) {
        if (!visible) {
            view.setVisibility(View.GONE);
        }

        emitter.onComplete();
    }
}
