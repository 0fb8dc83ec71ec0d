package com.pspdfkit.animation;

import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A view animation as a completable: subscribing starts it, disposing cancels it.
 */
public class AnimationCompletable extends Completable {
    @NonNull private final AnimationBuilder builder;

    AnimationCompletable(@NonNull AnimationBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected void subscribeActual(@NonNull CompletableObserver observer) {
        ViewPropertyAnimator animator = builder.start();
        observer.onSubscribe(Disposable.fromAction(animator::cancel));
        animator.withEndAction(observer::onComplete).start();
    }
}
