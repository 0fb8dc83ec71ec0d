/*
 * Relays posted items to current subscribers, replacing a terminated subject when queue() is next
 * called.
 */
package com.pspdfkit.internal.utilities.threading;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

public class RxQueue<T> {

    /**
     * Serialized so calls from several threads arrive one at a time.
     */
    private Subject<T> queueBus = PublishSubject.<T>create().toSerialized();

    public void clearSubscriptions() {
        // Completes current subscribers; later posts are dropped until queue() makes a new
        // subject.
        this.queueBus.onComplete();
    }

    public void post(T t) {
        this.queueBus.onNext(t);
    }

    public Observable<T> queue() {
        Observable<T> observable;
        synchronized (this) {
            // Replace the subject once it has terminated so new subscribers can receive posts again.
            if (this.queueBus.hasComplete() || this.queueBus.hasThrowable()) {
                this.queueBus = PublishSubject.<T>create().toSerialized();
            }
            // hide() keeps callers from casting the result back to a Subject.
            observable = this.queueBus.hide();
        }
        return observable;
    }
}
