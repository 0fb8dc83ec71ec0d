/*
 * Coroutine body that, when resumed, hands two new coroutine bodies to CoroutineBuilders.k in the
 * scope it was created with: a v built from owner, source and first, then a t built from owner and
 * second. invoke makes a fresh copy through create and runs it at once with the unit value.
 */
package unnamed;

public final class ParallelLoadCoroutine extends zl5 implements a92 {
    public Object result;
    public final k70 owner;
    public final dq3 source;
    public final o4 first;
    public final n4 second;

    public ParallelLoadCoroutine(k70 owner, dq3 source, o4 first, n4 second, av0 continuation) {
        super(2, continuation);
        this.owner = owner;
        this.source = source;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ParallelLoadCoroutine) create((yw0) obj, (av0) obj2)).invokeSuspend(o76.a);
    }

    @Override
    public final av0 create(Object obj, av0 continuation) {
        n4 second = this.second;
        ParallelLoadCoroutine parallelLoadCoroutine = new ParallelLoadCoroutine(this.owner, this.source, this.first, second, continuation);
        // invokeSuspend casts result to yw0, so create must receive the scope before the body
        // runs; invoke does this in that order.
        parallelLoadCoroutine.result = obj;
        return parallelLoadCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultHelper.g(obj);
        yw0 scope = (yw0) this.result;
        o4 first = this.first;
        k70 owner = this.owner;
        // Starts both jobs in the same scope; only the second job is returned.
        CoroutineBuilders.k(scope, null, null, new v(owner, this.source, first, null, (byte) 7), 3);
        // The first call's return value is discarded, so a caller only gets back what the second
        // call returns.
        return CoroutineBuilders.k(scope, null, null, new t(owner, this.second, null, (byte) 6), 3);
    }
}
