package unnamed;

/**
 * Emits the elements of an array, in order, to a FilteringSubscriber. drain sends them all at
 * once, while drainRequested sends only as many as have been requested, using the counter
 * inherited from ArrayDrainBase through get and addAndGet. Both stop with onError at the first
 * null element and stop without a signal once cancelled is set. Otherwise they end with onComplete
 * after the last element.
 */
public final class ArraySubscription extends ArrayDrainBase {

    private static final long serialVersionUID = 2587302975077663557L;

    public final FilteringSubscriber downstream;

    public ArraySubscription(FilteringSubscriber downstream, Object[] o) {
        super(o);
        this.downstream = downstream;
    }

    @Override
    public final void drain() {
        Object[] array = this.array;
        int n = array.length;
        FilteringSubscriber subscriber = this.downstream;
        for (int i = this.index; i != n; ++i) {
            if (cancelled) {
                return;
            }
            Object value = array[i];
            if (value == null) {
                subscriber.onError(new NullPointerException(TextJoin.join("The element at index ", i, " is null")));
                return;
            }
            subscriber.tryOnNext(value);
        }
        if (!cancelled) {
            subscriber.onComplete();
        }
    }

    @Override
    public final void drainRequested(long j) {
        Object[] array = this.array;
        int n = array.length;
        int i = this.index;
        FilteringSubscriber tempSubscriber = this.downstream;
        long emitted = 0L;
        while (true) {
            while (emitted != j && i != n) {
                if (cancelled) {
                    return;
                }
                Object t = array[i];
                if (t == null) {
                    tempSubscriber.onError(new NullPointerException(TextJoin.join("The element at index ", i, " is null")));
                    return;
                }
                // Only elements the subscriber accepts count against demand, so with 3 requested
                // and one element rejected, four array elements are consumed.
                if (tempSubscriber.tryOnNext(t)) {
                    emitted += 1L;
                }
                i++;
            }

            if (i == n) {
                if (!cancelled) {
                    tempSubscriber.onComplete();
                }
                return;
            }

            // Rereading the counter picks up requests made meanwhile. If none arrived, the
            // position is saved and the emitted amount subtracted. Otherwise the loop keeps going
            // toward the larger total: 2 requested and emitted while 3 more arrive gives j = 5,
            // and emission continues until emitted reaches 5.
            j = get();
            if (emitted == j) {
                this.index = i;
                j = addAndGet(-emitted);
                if (j == 0L) {
                    return;
                }
                emitted = 0L;
            }
        }
    }
}
