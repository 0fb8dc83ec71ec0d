/*
 * Atomic operations on a future's listener list, waiter list and value, and on waiter node links,
 * done through five field updaters that the caller supplies. The three cas methods retry
 * compareAndSet while the field still holds the expected reference. The getAndSet methods swap in
 * the NONE sentinel and return the previous list, and setNext and setThread use lazySet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterAtomicHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public FieldUpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean casListeners(FutureBase futureBase, ListenerNode listenerNode, ListenerNode listenerNode2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.listenersUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(futureBase, listenerNode, listenerNode2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(futureBase) == listenerNode);
        return false;
    }

    @Override
    public final boolean casValue(FutureBase futureBase, Object expected, Object update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.valueUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(futureBase, expected, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(futureBase) == expected);
        return false;
    }

    @Override
    public final boolean casWaiters(FutureBase futureBase, WaiterNode waiterNode, WaiterNode waiterNode2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.waitersUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(futureBase, waiterNode, waiterNode2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(futureBase) == waiterNode);
        return false;
    }

    @Override
    public final ListenerNode getAndSetListeners(FutureBase futureBase) {
        ListenerNode listenerNode = ListenerNode.NONE;
        // The whole pending list goes to this caller; a later call gets NONE back unless the field
        // was set again in between.
        return (ListenerNode) this.listenersUpdater.getAndSet(futureBase, listenerNode);
    }

    @Override
    public final WaiterNode getAndSetWaiters(FutureBase futureBase) {
        WaiterNode waiterNode = WaiterNode.NONE;
        return (WaiterNode) this.waitersUpdater.getAndSet(futureBase, waiterNode);
    }

    @Override
    public final void setNext(WaiterNode waiterNode, WaiterNode waiterNode2) {
        // lazySet is an ordered write without a full fence, so these node fields get weaker
        // visibility than the cas methods give.
        this.nextUpdater.lazySet(waiterNode, waiterNode2);
    }

    @Override
    public final void setThread(WaiterNode waiterNode, Thread thread) {
        this.threadUpdater.lazySet(waiterNode, thread);
    }
}
