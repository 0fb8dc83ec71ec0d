/*
 * Resumes a wrapped continuation while keeping thread-context elements consistent. A per-instance
 * ThreadLocal holds a pending context with its saved state, and a volatile flag records that the
 * slot has been used. resumeInContext first restores any saved state, then updates the context,
 * resumes the delegate, and restores the context afterwards when no nested coroutine is found or
 * that coroutine reports its slot as cleared.
 */
package unnamed;

public final class ThreadLocalCoroutine extends ThreadContextCoroutine {

    public final ThreadLocal threadLocal;
    private volatile boolean threadLocalIsSet;

    @Override
    public final void afterResume() {
        // Undoes any saved context state on this thread once the resume has finished.
        restoreThreadLocal();
    }

    @Override
    public final void resumeInContext(Object result) {
        restoreThreadLocal();
        Object value = ResultUtil.toResult(result);
        CoroutineContext context = this.delegate.getContext();
        Object state = ThreadContextUtil.update(context, null);
        ThreadLocalCoroutine coroutine = state != ThreadContextUtil.NONE ?
                UndispatchedHelper.find(this.delegate, context, state) : null;
        try {
            this.delegate.resumeWith(value);
        } finally {
            if (coroutine == null) {
                ThreadContextUtil.restore(context, state);
            } else if (coroutine.isThreadLocalCleared()) {
                ThreadContextUtil.restore(context, state);
            }
        }
    }

    public final boolean isThreadLocalCleared() {
        boolean isSet = this.threadLocalIsSet;
        // The slot is removed whatever the result. The method returns false only when the flag is
        // set and the slot is empty; otherwise it returns true.
        final Object obj = this.threadLocal.get();
        this.threadLocal.remove();
        return !(isSet && (obj == null));
    }

    public final void restoreThreadLocal() {
        if (this.threadLocalIsSet) {
            Pair pair = (Pair)this.threadLocal.get();
            // With no pair present there is nothing to restore, but the slot is still removed.
            if (pair != null) {
                CoroutineContext context = (CoroutineContext)pair.first;
                Object obj = pair.second;
                ThreadContextUtil.restore(context, obj);
            }
            this.threadLocal.remove();
        }
    }

    public final void saveThreadLocal(CoroutineContext context, Object obj) {
        this.threadLocalIsSet = true;
        this.threadLocal.set(new Pair(context, obj));
    }

    public ThreadLocalCoroutine(Continuation continuation, CoroutineContext context) {
        super(
                continuation,
                (context.get(MarkerElement.INSTANCE) == null) ? context.plus(MarkerElement.INSTANCE) : context
        );
        this.threadLocal = new ThreadLocal();
        if (!(continuation.getContext().get(CoroutineKey.INSTANCE) instanceof ContextMarker)) {
            // Calling update and then restore straight away captures the state value and leaves
            // the thread's context as it was. The state is then saved with the context so that
            // restoreThreadLocal can undo it later.
            final Object state = ThreadContextUtil.update(context, null);
            ThreadContextUtil.restore(context, state);
            saveThreadLocal(context, state);
        }
    }
}
