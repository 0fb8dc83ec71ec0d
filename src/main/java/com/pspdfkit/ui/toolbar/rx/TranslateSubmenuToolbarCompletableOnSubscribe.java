/*
 * Wraps a view-property animation of a contextual toolbar submenu as an RxJava Completable source.
 * The constructor fixes the target translation, duration and interpolator. Each subscription
 * starts the animation and completes the emitter from the animation's end action.
 */
package com.pspdfkit.ui.toolbar.rx;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.toolbar.ContextualToolbarSubMenu;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

/**
 * Animates the submenu bar to the given translation and completes once the animation has ended.
 */
public class TranslateSubmenuToolbarCompletableOnSubscribe implements CompletableOnSubscribe {

    /**
     * Linear by default; the constructor replaces it only when a non-null interpolator is passed.
     */
    @NonNull private Interpolator interpolator = new LinearInterpolator();

    @NonNull private final ContextualToolbarSubMenu submenuBar;
    private final int translateX;
    private final int translateY;
    private final long durationMs;

    public TranslateSubmenuToolbarCompletableOnSubscribe(@NonNull final ContextualToolbarSubMenu submenuBar, int translateX, int translateY,
                                                         long durationMs, Interpolator interpolator) {
        this.submenuBar = submenuBar;
        this.translateX = translateX;
        this.translateY = translateY;
        this.durationMs = durationMs;

        if (interpolator != null) {
            this.interpolator = interpolator;
        }
    }

    @Override
    public void subscribe(@NonNull CompletableEmitter emitter) throws Exception {
        // Translation values are absolute targets, not offsets, and completion is signalled only
        // when the end action runs.
        submenuBar.animate()
                  .translationX(translateX)
                  .translationY(translateY)
                  .setDuration(durationMs)
                  .setInterpolator(interpolator)
                  .withEndAction(emitter::onComplete);

    }
}
