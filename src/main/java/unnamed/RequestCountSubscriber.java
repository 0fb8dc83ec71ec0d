/*
 * Passes at most one value downstream. When an item arrives while requested is zero, it marks
 * itself done, cancels upstream and completes with that item; a stream that ends first completes
 * with "UNKNOWN". The done flag turns later signals into no-ops, except errors, which go to the
 * global error hook.
 */
package unnamed;

public final class RequestCountSubscriber extends ValueSubscription implements StreamSubscriber {
    private static final long serialVersionUID = 4066607327284737757L;
    public UpstreamSubscription subscription;
    public long requested;
    public boolean done;

    public RequestCountSubscriber(DownstreamSubscriber actual) {
        super(actual);
    }

    @Override
    public final void onSubscribe(UpstreamSubscription s) {
        if (SubscriptionChecks.validate(subscription, s)) {
            this.subscription = s;

            // Downstream receives this subscriber before upstream is asked for Long.MAX_VALUE
            // items, so upstream is never throttled.
            downstream.onSubscribe(this);
            s.request(Long.MAX_VALUE);
        }
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        long r = requested;
        if (r == 0) {
            done = true;
            subscription.cancel();

            complete(t);
            return;
        }
        requested = r + 1;
    }

    @Override
    public final void onError(Throwable t) {
        if (done) {
            ErrorHooks.onError(t);
            return;
        }

        done = true;

        downstream.onError(t);
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }

        done = true;

        complete("UNKNOWN");
    }

    @Override
    public final void cancel() {
        set(4);
        value = null;
        subscription.cancel();
    }
}
