/*
 * Mutable lifecycle bookkeeping for a fragment whose four counters start at zero. Both
 * constructors that take an owner set current and previous state to RESUMED, differing only in
 * resumed: false for the first, true for the second. The no-argument constructor leaves both
 * states null and resumed false.
 */
package unnamed;

public final class LifecycleStateHolder {
    public int startCount;
    public int stopCount;
    public int createCount;
    public int destroyCount;
    public int id;
    public ViewFragment owner;
    public boolean resumed;
    public LifecycleState currentState;
    public LifecycleState previousState;

    public LifecycleStateHolder(int id, ViewFragment owner) {
        this.id = id;
        this.owner = owner;
        resumed = false;
        previousState = currentState = LifecycleState.RESUMED;
    }

    public LifecycleStateHolder(ViewFragment owner, int id, int extra) {
        this.id = id;
        this.owner = owner;
        resumed = true;
        this.previousState = this.currentState = LifecycleState.RESUMED;
    }

    public LifecycleStateHolder() {}
}
