package com.pspdfkit.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * A view animation that starts when it is subscribed to, on the main thread, and completes when it
 * ends (or is cancelled). Disposing cancels it.
 */
public final class AnimationCompletable extends Completable {
    /** Sets the animated properties on the view's animator. */
    interface AnimatorSetup {
        void apply(@NonNull ViewPropertyAnimator animator);
    }

    @NonNull private final View view;
    @NonNull private final AnimatorSetup setup;
    @NonNull private final List<Consumer<View>> readyActions = new ArrayList<>();
    @NonNull private final List<Consumer<View>> startActions = new ArrayList<>();
    @NonNull private final List<Consumer<View>> endActions = new ArrayList<>();

    AnimationCompletable(@NonNull View view, @NonNull AnimatorSetup setup) {
        this.view = view;
        this.setup = setup;
    }

    /** Runs {@code action} on the view right before the animation starts, e.g. to set its start values. */
    @NonNull
    public AnimationCompletable doOnAnimationReady(@NonNull Consumer<View> action) {
        readyActions.add(action);
        return this;
    }

    /** Runs {@code action} on the view when the animation starts. */
    @NonNull
    public AnimationCompletable doOnAnimationStart(@NonNull Consumer<View> action) {
        startActions.add(action);
        return this;
    }

    /** Runs {@code action} on the view once the animation has ended, before the completion. */
    @NonNull
    public AnimationCompletable doOnAnimationEnd(@NonNull Consumer<View> action) {
        endActions.add(action);
        return this;
    }

    @Override
    protected void subscribeActual(@NonNull CompletableObserver observer) {
        ViewPropertyAnimator animator = view.animate();
        observer.onSubscribe(Disposable.fromRunnable(animator::cancel));
        try {
            for (Consumer<View> action : readyActions) action.accept(view);
        } catch (Throwable e) {
            observer.onError(e);
            return;
        }
        setup.apply(animator);
        animator.setListener(new AnimatorListenerAdapter() {
            private boolean done;

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    for (Consumer<View> action : startActions) action.accept(view);
                } catch (Throwable e) {
                    done = true;
                    animator.cancel();
                    observer.onError(e);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (done) return;
                done = true;
                animator.setListener(null);
                try {
                    for (Consumer<View> action : endActions) action.accept(view);
                } catch (Throwable e) {
                    observer.onError(e);
                    return;
                }
                observer.onComplete();
            }
        });
        animator.start();
    }
}
