/*
 * A disposable whose own boolean value is its disposed flag. Disposing flips that flag once and
 * removes the object from the owning registry, so repeated or concurrent dispose calls remove it
 * at most once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AtomicDisposable extends AtomicBoolean implements Disposable {
	private static final long serialVersionUID = 7514387411091976596L;
	public final DisposableRegistry parent;
	public final ResultCallback emitter;

	public AtomicDisposable(ResultCallback savable, DisposableRegistry disposables) {
		this.emitter = savable;
		this.parent = disposables;
	}

	@Override
	public final void dispose() {
		if (this.compareAndSet(false, true)) {
			parent.remove(this);
		}
	}

	@Override
	public final boolean isDisposed() {
		return this.get();
	}
}
