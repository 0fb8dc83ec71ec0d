package com.pspdfkit.internal.utilities.threading;

import unnamed.PublishSubject;
import unnamed.Observable;
import unnamed.Subject;

public class RxQueue<T> {

    private Subject<T> queueBus = new PublishSubject<>().v();

    /**
     * Completes the current subject; a later queue() call then installs a fresh one.
     */
    public void clearSubscriptions() {
        this.queueBus.onComplete();
    }

    public void post(T t) {
        this.queueBus.onNext(t);
    }

    public Observable<T> queue() {
        Observable<T> l;
        // Locking keeps the check and replacement atomic across concurrent queue() calls; post()
        // and clearSubscriptions() do not take this lock.
        synchronized (this) {
            // Replace the subject once it has terminated so new subscribers can receive posts again.
            if (this.queueBus.t() || this.queueBus.u()) {
                this.queueBus = new PublishSubject<>().v();
            }
            l = this.queueBus.l();
        }
        return l;
    }
}
