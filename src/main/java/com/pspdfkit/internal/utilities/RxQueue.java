package com.pspdfkit.internal.utilities;

import F7.t0_2;

import S7.c_2;
import S7.e_2;

import io.reactivex.rxjava3.core.j;

/**
 * Queue backed by a subject. Once the subject has completed or failed it cannot take new
 * subscribers anymore, so a new one is created in that case.
 */
public class RxQueue<T> {

    private c_2 queueBus = new e_2().z();

    public void clearSubscriptions() {
        queueBus.onComplete();
    }

    /**
     * Items go only to the current bus; subscribers of a bus that queue() has since replaced do
     * not receive them.
     */
    public void post(T t) {
        queueBus.onNext(t);
    }

    public j queue() {
        t0_2 observable;
        // The check and the replacement share one lock, so concurrent callers end up on the same
        // new bus.
        synchronized (this) {
            if (queueBus.x() || queueBus.y()) {
                queueBus = new e_2().z();
            }
            observable = queueBus.m();
        }

        return observable;
    }
}
