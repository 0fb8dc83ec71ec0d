/*
 * Records the value a suspended call resumes with and re-enters SuspendCallTarget.call with
 * itself, passing null for the first two arguments.
 */
package unnamed;

public final class SuspendingCall extends ContinuationImpl {
    public int label;
    public final SuspendCallTarget owner;

    public SuspendingCall(SuspendCallTarget target, ContinuationImpl continuation) {
        super(continuation);
        this.owner = target;
    }

    public String key;
    public Function1 callback;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label while keeping its lower bits, before handing control back to
        // owner.call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, null, this);
    }
}
