/*
 * Carries the resume state of a suspended Flow.update call between suspensions.
 */
package unnamed;

public final class SuspendingContinuation extends ContinuationImpl {
    public final Flow owner;
    public Object result;
    public int label;
    public FlowCollector collector;

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Setting the sign bit flags the call as a re-entry before update is called again with
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.update(0.0f, this);
    }

    public SuspendingContinuation(Flow flow, ContinuationImpl execDispatcher) {
        super(execDispatcher);
        this.owner = flow;
    }
}
