/*
 * Completes the owning Completable with the stored outcome only while the owner's state still
 * points at this runnable, and the compare-and-set lets only one completer succeed before finish
 * runs.
 */
package unnamed;

public final class CompletionRunnable implements Runnable {
    public final Completable owner;
    public final Outcome result;

    public CompletionRunnable(Completable owner, Outcome result) {
        this.owner = owner;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.state == this) {
            Outcome result = this.result;
            Completable owner = this.owner;
            if (CompletionUpdaters.STATE.compareAndSet(owner, this, Completable.resolve(result))) {
                Completable.finish(this.owner);
            }
        }
    }
}
