/*
 * Continuation frame for a suspending method of SuspendingOwner: on resumption it stores the
 * result, sets the sign bit of labelBits, and re-enters owner.resume passing itself as the
 * continuation.
 */
package unnamed;

public final class SuspendingContinuation2 extends ContinuationImpl {
   public final SuspendingOwner owner;
   public boolean started;
   public Object result;
   public int labelBits;

   public SuspendingContinuation2(SuspendingOwner owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.labelBits |= Integer.MIN_VALUE;
      return owner.resume(null, null, this);
   }
}
