package com.pspdfkit.viewer.utils

import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Observable

/**
 * This helper class can be used to subscribe to various sources, while ensuring they don't do any
 * unnecessary work when there are no subscribers. Feeding new objects to the subscribers can be
 * done with [onNext].
 */
class ReferenceCountingObserver<T : Any>(
    val onStartObserving: (ReferenceCountingObserver<T>) -> Unit,
    val onStopObserving: (ReferenceCountingObserver<T>) -> Unit
) {
    private val emitters = mutableListOf<Emitter<T>>()

    val hasSubscribers: Boolean
        get() = emitters.isNotEmpty()

    /**
     * Runs once per subscriber. The first subscriber starts the source and the last dispose stops
     * it, so a later subscriber starts it again.
     */
    val observable: Observable<T> = Observable.create { emitter ->
        emitters.add(emitter)
        // Start observing after the first subscriber.
        if (emitters.size == 1) {
            onStartObserving(this)
        }
        // Automatically remove the subscriber when the observable is disposed.
        emitter.setCancellable {
            emitters.remove(emitter)
            // Stop observing after the last subscriber is gone.
            if (emitters.size == 0) {
                onStopObserving(this)
            }
        }
    }

    /**
     * Values sent while nobody is subscribed are dropped.
     */
    fun onNext(next: T) {
        emitters.toList().forEach { emitter -> emitter.onNext(next) }
    }

    /**
     * The source is restarted only while someone listens, and the stop always comes before the
     * start.
     */
    fun rebindSource() {
        if (hasSubscribers) {
            onStopObserving(this)
            onStartObserving(this)
        }
    }
}
