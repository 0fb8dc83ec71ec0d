/*
 * Frame that carries the collector, scroll result, values and label of a suspended
 * SuspendAnimations.animate call.
 */
package unnamed;

public final class SuspendingCallContinuation extends ContinuationFrame {
    public FlowSink collector;
    public ScrollResult scrollResult;
    public Object result;
    public int label;
    public float initialValue;
    public float targetValue;

    public SuspendingCallContinuation(ContinuationHandle continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value in result first, then sets the top bit of label (1 becomes
        // 0x80000001) before calling animate again with this frame.
        this.label |= Integer.MIN_VALUE;
        return SuspendAnimations.animate(null, 0.0f, 0.0f, null, null, null, this);
    }
}
