/*
 * Suspend lambda that reports whether an integer argument is greater than zero. A call to invoke
 * boxes the number, and create copies it into the count of a new instance whose body does the
 * comparison. For example, 3 yields true, while 0 or -2 yield false.
 */
package unnamed;

public final class PositiveCheckContinuation extends SuspendLambda implements Function2 {
  public int count;

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    final PositiveCheckContinuation continuation = new PositiveCheckContinuation(2, completion);
    continuation.count = ((Number) value).intValue();
    return continuation;
  }

  @Override
  public final Object invoke(final Object value, final Object completion) {
    final int count = ((Number) value).intValue();
    final Continuation continuation = (Continuation) completion;
    return ((PositiveCheckContinuation) this.create(Integer.valueOf(count), continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    final int count = this.count;

    // A failure carried in the resumed result is rethrown before the comparison is made.
    ResultHelper.throwOnFailure(obj);

    return count > 0;
  }

  public PositiveCheckContinuation(final int arity, final Continuation completion) {
    super(arity, completion);
  }
}
