/*
 * Delivers at most one value and then completion to a downstream observer, keeping its state in
 * the inherited atomic int. Without fusion, complete passes the value straight to onNext. Once
 * requestFusion accepts mode bit 2, complete stores the value and signals onNext(null), and the
 * downstream takes the value with poll. Delivery, queuing, dispose and clear each leave a state
 * that blocks any later complete.
 */
package unnamed;

// Holds a single value for a downstream observer, delivered directly or through fused polling.
public class FusedObserverQueue extends AtomicStateBase {
    private static final long serialVersionUID = -5502432239815349361L;
    public final DownstreamObserver downstream;
    public Object queuedValue;

    public FusedObserverQueue(DownstreamObserver downstream) {
        this.downstream = downstream;
    }

    public void onNext(Object value) {
        complete(value);
    }

    @Override
    public final void clear() {
        lazySet(32);
        queuedValue = null;
    }

    public final void complete(Object value) {
        DownstreamObserver observer;
        int s = get();
        // Mask 54 covers states 2, 4, 16 and 32, so a value arriving after delivery, disposal,
        // queuing or clearing is dropped.
        if ((s & 54) != 0) return;
        observer = downstream;
        switch (s) {
            case 8:
                queuedValue = value;
                lazySet(16);
                observer.onNext(null);
                break;
            default:
                lazySet(2);
                observer.onNext(value);
                break;
        }
        // If the observer disposed this during onNext, the state is 4 and onComplete is not sent.
        if (get() != 4) {
            observer.onComplete();
        }
    }

    @Override
    public void dispose() {
        set(4);
        queuedValue = null;
    }

    @Override
    public final int requestFusion(int mode) {
        if ((mode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }

    @Override
    public final boolean isDisposed() {
        return get() == 4;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    @Override
    public final Object poll() {
        if (get() == 16) {
            Object v = queuedValue;
            queuedValue = null;
            lazySet(32);
            return v;
        }
        return null;
    }
}
