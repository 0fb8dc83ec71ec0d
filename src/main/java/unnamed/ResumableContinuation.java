/*
 * Continuation that saves the resumed result, sets the sign bit of label while keeping its low
 * bits, and re-enters jh7.a with itself.
 */
package unnamed;

public final class ResumableContinuation extends cv0 {
   public int label;
   public Object result;

   public ResumableContinuation(av0 completion) {
      super(completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      jh7.a(this);
      return zw0.COROUTINE_SUSPENDED;
   }
}
