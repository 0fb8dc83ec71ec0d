/*
 * Stream stage that filters items with a predicate (kind 0) or maps them with a mapper (any other
 * kind), then forwards the results downstream. Pushed items are handled in onNext. In fused mode
 * (sourceMode nonzero), onNext only forwards a null signal, and the work happens when downstream
 * pulls from the shared queue through poll.
 */
package unnamed;

import java.util.Objects;

public final class FilterMapSubscriber extends FuseableBase {
    public final byte kind;
    public final Object function;

    /**
     * The function must be an ItemPredicate for kind 0 and an ItemMapper otherwise, or the casts
     * in onNext and poll fail.
     */
    public FilterMapSubscriber(ItemObserver observer, Object function, byte kind) {
        super(observer);
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void onNext(Object obj) {
        byte kind = this.kind;
        Object function = this.function;
        ItemObserver observer = this.downstream;
        switch (kind) {
            case 0:
                if (this.sourceMode == 0) {
                    try {
                        if (!((ItemPredicate) function).test(obj)) {
                            return;
                        }
                    } catch (Throwable th) {
                        // When the predicate throws, throwIfFatal is consulted first. Then
                        // upstream is disposed and the error goes to onError instead of the item
                        // being forwarded.
                        FatalErrors.throwIfFatal(th);
                        this.upstream.dispose();
                        onError(th);
                        return;
                    }
                    observer.onNext(obj);
                } else {
                    observer.onNext(null);
                }
                return;
            default:
                if (!this.done) {
                    if (this.sourceMode != 0) {
                        observer.onNext(null);
                    } else {
                        Object mapped;
                        try {
                            mapped = ((ItemMapper) function).apply(obj);
                            // A null mapping result becomes a NullPointerException here, so it
                            // takes the same dispose-and-onError path as a throwing mapper.
                            Objects.requireNonNull(mapped, "The mapper function returned a null value.");
                        } catch (Throwable th) {
                            FatalErrors.throwIfFatal(th);
                            this.upstream.dispose();
                            onError(th);
                            return;
                        }
                        observer.onNext(mapped);
                    }
                }
                return;
        }
    }

    @Override
    public final Object poll() {
        switch (this.kind) {
            case 0: {
                Object poll;
                do {
                    // Rejected items are discarded while polling continues; the first accepted
                    // item is returned, or null once the queue is empty. Predicate exceptions here
                    // propagate to the caller.
                    poll = this.queue.poll();
                } while (poll != null && !((ItemPredicate) this.function).test(poll));
                return poll;
            }
            default: {
                Object poll = this.queue.poll();
                Object mapped;
                if (poll != null) {
                    mapped = ((ItemMapper) this.function).apply(poll);
                    Objects.requireNonNull(mapped, "The mapper function returned a null value.");
                } else {
                    mapped = null;
                }
                return mapped;
            }
        }
    }
}
