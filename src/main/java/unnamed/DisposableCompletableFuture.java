/*
 * Completes a CompletableFuture from reactive callbacks: onSuccess completes with the
 * constructor's value, onResult with the delivered item, and onError exceptionally. The upstream
 * Disposable from onSubscribe goes through DisposableHelper.setOnce into an AtomicReference. Every
 * completion path and cancel dispose it, so finishing the future from outside also stops the
 * upstream.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

public final class DisposableCompletableFuture extends CompletableFuture implements Observer, ResultCallback, Observer2 {
    public final Object value;
    public final AtomicReference disposable;

    public DisposableCompletableFuture(Object value) {
        this.value = value;
        this.disposable = new AtomicReference();
    }
    @Override
    public final void onSuccess() {
        complete(value);
    }
    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this.disposable, d);
    }
    @Override
    public final void onResult(Object item) {
        // The reference is marked disposed before completing, so the later dispose finds no live
        // upstream once the source has delivered.
        this.disposable.lazySet(DisposableHelper.DISPOSED);
        complete(item);
    }
    @Override
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        DisposableHelper.dispose(this.disposable);
        return super.cancel(mayInterruptIfRunning);
    }
    @Override
    public final boolean complete(final Object value) {
        DisposableHelper.dispose(this.disposable);
        return super.complete(value);
    }
    @Override
    public final boolean completeExceptionally(final Throwable ex) {
        DisposableHelper.dispose(this.disposable);
        return super.completeExceptionally(ex);
    }
    @Override
    public final void onError(Throwable throwable) {
        this.disposable.lazySet(DisposableHelper.DISPOSED);
        // An error arriving after the future already finished would otherwise be lost, so it goes
        // to ErrorHooks.
        if (!completeExceptionally(throwable)) {
            ErrorHooks.onError(throwable);
        }
    }
}
