/*
 * Forwards a, c and onError unchanged to a downstream ke3. The upstream cb1 lives in the
 * AtomicReference this class extends, and an e35 holds further resources. dispose passes both the
 * reference and the e35 to kb1.a.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposableObserver extends AtomicReference implements ke3, cb1 {
    private static final long serialVersionUID = 8571289934935992137L;
    public final ke3 downstream;
    public final e35 resources;

    public AtomicDisposableObserver(ke3 observer) {
        this.downstream = observer;
        this.resources = new e35();
    }

    @Override
    public final void a() {
        this.downstream.a();
    }

    @Override
    public final void b(cb1 disposable) {
        kb1.e(this, disposable);
    }

    @Override
    public final void c(Object value) {
        this.downstream.c(value);
    }

    @Override
    public final void dispose() {
        kb1.a(this);
        kb1.a(this.resources);
    }

    @Override
    public final boolean isDisposed() {
        // Disposed state is read only from the reference's current value, not from the resources
        // object.
        return kb1.b((cb1) get());
    }

    @Override
    public final void onError(Throwable th) {
        this.downstream.onError(th);
    }
}
