/*
 * Maps each result through the mapper to a CompletableSource and subscribes itself to it,
 * forwarding that source's completion or error downstream. The inherited AtomicReference holds the
 * current Disposable, which onSuccess sets through DisposableHelper.replace and which dispose and
 * isDisposed act on.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMapObserver extends AtomicReference implements ResultCallback, Observer2, Disposable {
    private static final long serialVersionUID = -2177128922851101253L;
    public final Observer2 downstream;
    public final MapperFunction mapper;

    public SingleFlatMapObserver(Observer2 downstream, MapperFunction actual) {
        this.downstream = downstream;
        this.mapper = actual;
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public final void onSuccess(Disposable value) {
        DisposableHelper.replace(this, value);
    }

    @Override
    public final void onResult(Object t) {
        CompletableSource result;
        try {
            Object apply = this.mapper.apply(t);
            Objects.requireNonNull(apply, "The mapper returned a null CompletableSource");
            result = (CompletableSource) apply;
        } catch (Throwable th) {
            // Throwables not rethrown by Exceptions.throwIfFatal, including a null mapper result,
            // go to onError, and nothing is subscribed.
            Exceptions.throwIfFatal(th);
            onError(th);
            return;
        }
        // After dispose, the mapped source is not subscribed.
        if (!isDisposed()) {
            result.subscribe(this);
        }
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override
    public final void onError(Throwable e) {
        this.downstream.onError(e);
    }
}
