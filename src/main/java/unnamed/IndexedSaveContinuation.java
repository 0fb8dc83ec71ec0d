/*
 * Suspend lambda that scrolls its grid state owner to a fixed item index with zero offset and
 * completes with Unit. A call to invoke builds a fresh copy bound to the same owner and index
 * through create and runs its body at once. The FloatTransform argument passed to invoke is not
 * kept.
 */
package unnamed;

public final class IndexedSaveContinuation extends SuspendLambda implements Function2 {
  public final GridState owner;
  public final int index;

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    final IndexedSaveContinuation continuation = new IndexedSaveContinuation(this.owner, this.index, completion);
    return continuation;
  }

  @Override
  public final Object invoke(final Object value, final Object continuation) {
    return ((IndexedSaveContinuation) this.create((FloatTransform) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    // A failed earlier result is thrown here, before the scroll is attempted.
    ResultHelper.throwOnFailure(obj);
    final int index = this.index;
    this.owner.setScrollPosition(index, 0);

    return Unit.INSTANCE;
  }

  public IndexedSaveContinuation(final GridState owner, final int index, final Continuation completion) {
    super(2, completion);
    this.owner = owner;
    this.index = index;
  }
}
