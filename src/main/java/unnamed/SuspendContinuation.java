package unnamed;

public final class SuspendContinuation extends cv0 {
    public Object result;
    public int label;
    public final k55 owner;

    public SuspendContinuation(k55 owner, cv0 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspending call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.c(null, this);
    }
}
