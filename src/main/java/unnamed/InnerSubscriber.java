/*
 * Observes one inner source on behalf of a FlowMerger. On completion or error it removes itself
 * from the merger's active set and decrements the merger's shared counter. When that counter
 * reaches zero, the merger's error collector terminates the downstream. It also stores the
 * upstream Stoppable in itself, which is how dispose and isDisposed work.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class InnerSubscriber extends AtomicReference<Stoppable> implements Observer2, Stoppable {
    private static final long serialVersionUID = 251330541679988317L;
    public final FlowMerger parent;

    public InnerSubscriber(FlowMerger flowMerger) {
        this.parent = flowMerger;
    }

    @Override
    public final void onComplete() {
        FlowMerger flowMerger = this.parent;
        StoppableSet active = flowMerger.active;
        active.delete(this);
        // A count of zero means nothing else is still running, so the downstream is finished
        // through the collector, which also reports any collected errors.
        if (flowMerger.decrementAndGet() == 0) {
            flowMerger.errors.terminate(flowMerger.downstream);
            return;
        }
        // With bounded concurrency, a finished source frees a slot, so one more item is requested
        // from upstream.
        if (flowMerger.maxConcurrency != Integer.MAX_VALUE) {
            flowMerger.upstream.request(1L);
        }
    }

    @Override
    public final void setSubscription(Stoppable stoppable) {
        StoppableRefs.setOnce(this, stoppable);
    }

    @Override
    public final void dispose() {
        StoppableRefs.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return StoppableRefs.isDisposed((Stoppable) get());
    }

    @Override
    public final void onError(Throwable th) {
        FlowMerger flowMerger = this.parent;
        Observer2 observer2 = flowMerger.downstream;
        ErrorCollector errorCollector = flowMerger.errors;
        StoppableSet active = flowMerger.active;
        active.delete(this);
        // In delay-errors mode the error is stored and handled like a completion. If the collector
        // refuses the error, nothing more happens here.
        if (flowMerger.delayErrors) {
            if (errorCollector.tryAdd(th)) {
                if (flowMerger.decrementAndGet() == 0) {
                    errorCollector.terminate(observer2);
                    return;
                }
                if (flowMerger.maxConcurrency != Integer.MAX_VALUE) {
                    flowMerger.upstream.request(1L);
                    return;
                }
                return;
            }
            return;
        }
        // In eager mode the upstream and every active source are cancelled at once. getAndSet(0)
        // makes sure only the first call that sees a positive count terminates the downstream.
        flowMerger.upstream.cancel();
        active.dispose();
        if (errorCollector.tryAdd(th) && flowMerger.getAndSet(0) > 0) {
            errorCollector.terminate(observer2);
        }
    }
}
