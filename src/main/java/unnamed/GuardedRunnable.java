/*
 * Base for tasks that check a shared stop flag before running and turn an exception into an error
 * report followed by the cancellation hook. Subclasses supply execute and may override
 * onCancelled.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Objects;

public abstract class GuardedRunnable implements Runnable {
   public final TaskState state;
   /**
    * Both timestamps are taken at creation, not when the task runs.
    */
   public final long createdAt;
   public final long elapsedStart;
   public final boolean reportErrors;

   public GuardedRunnable(TaskState state, boolean reportErrors) {
      this.state = (TaskState)Objects.requireNonNull(state);
      this.createdAt = System.currentTimeMillis();
      this.elapsedStart = SystemClock.elapsedRealtime();
      this.reportErrors = reportErrors;
   }

   public abstract void execute();

   public void onCancelled() {
   }

   @Override
   public final void run() {
      // A stopped state skips execute and calls onCancelled instead.
      if (this.state.stopped) {
         this.onCancelled();
      } else {
         try {
            this.execute();
         } catch (Exception e) {
            TaskState state = this.state;
            boolean reportErrors = this.reportErrors;
            // Only Exception is caught, so Errors propagate. onCancelled also runs after a
            // reported failure.
            state.handleError(e, false, reportErrors);
            this.onCancelled();
         }
      }
   }
}
