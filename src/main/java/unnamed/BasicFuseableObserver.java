/*
 * Base for an observer that forwards terminal signals to a downstream observer and passes
 * queue-fusion calls through to the upstream when that upstream is a QueueDisposable. onSubscribe
 * stores the upstream, keeps it as qd when it is queue-capable, and then hands this object
 * downstream. The done flag stops repeated terminal events from being forwarded.
 */
package unnamed;

public abstract class BasicFuseableObserver implements Observer, QueueDisposable {
    public final Observer downstream;
    public boolean done;
    public QueueDisposable qd;
    public int sourceMode;
    public Disposable upstream;

    public BasicFuseableObserver(Observer observer) {
        this.downstream = observer;
    }

    @Override
    public void clear() {
        this.qd.clear();
    }

    @Override
    public final void dispose() {
        this.upstream.dispose();
    }

    @Override
    public int requestFusion(int mode) {
        QueueFuseable queueFuseable = this.qd;
        // Fusion is refused with 0 when the upstream has no queue or the mode includes bit 4;
        // otherwise the upstream's answer is returned and, when it is nonzero, kept in sourceMode.
        if (queueFuseable == null || (mode & 4) != 0) {
            return 0;
        }
        int requestFusion = queueFuseable.requestFusion(mode);
        if (requestFusion != 0) {
            this.sourceMode = requestFusion;
        }
        return requestFusion;
    }

    @Override
    public final boolean isDisposed() {
        return this.upstream.isDisposed();
    }

    @Override
    public final boolean isEmpty() {
        return this.qd.isEmpty();
    }

    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.onComplete();
    }

    @Override
    public void onError(Throwable error) {
        if (this.done) {
            // A terminal signal after done is not forwarded; the error goes to RxPlugins.onError
            // instead.
            RxPlugins.onError(error);
            return;
        }
        this.done = true;
        this.downstream.onError(error);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // When validation fails, the disposable is not stored and downstream is not told.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            if (disposable instanceof QueueDisposable) {
                this.qd = (QueueDisposable) disposable;
            }
            this.downstream.onSubscribe(this);
        }
    }
}
