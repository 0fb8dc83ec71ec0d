/*
 * Holds the resumption state of a suspending SuspendTask.execute call: label tracks the resume
 * point and result holds the value it resumes with. invokeSuspend stores the result, sets the sign
 * bit of label and re-enters execute with this object.
 */
package unnamed;

public final class SuspendContinuation2 extends ContinuationBase {
   public SuspendTask L$0;
   public int I$0;
   public Object result;
   public int label;
   public final SuspendTask this$0;

   public SuspendContinuation2(SuspendTask task, ContinuationBase completion) {
      super(completion);
      this.this$0 = task;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.execute(this);
   }
}
