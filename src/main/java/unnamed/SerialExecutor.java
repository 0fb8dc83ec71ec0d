/*
 * Runs submitted work one task after another by chaining each new task onto the previous tail
 * task, on the wrapped executor service. The lock guards tailTask, so concurrent callers append in
 * turn and each gets back its own task. A call to execute skips the chain and hands the command
 * straight to the executor.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {
  public final ExecutorService executor;
  public final Object lock = new Object();
  public Task tailTask;

  public final Task enqueue(final Runnable block) {
    final Object lock = this.lock;
    synchronized (lock){
      this.tailTask = this.tailTask.continueWith(executor, new ContinuationWrapper(block, (byte)13));
      return tailTask;
    }
  }

  public final Task submit(final Callable block) {
    final Object lock = this.lock;
    synchronized (lock){
      this.tailTask = this.tailTask.continueWith(executor, new ContinuationWrapper(block, (byte)12));
      return tailTask;
    }
  }

  @Override
  public final void execute(final Runnable command) {
    this.executor.execute(command);
  }

  public SerialExecutor(final ExecutorService executor) {
    this.executor = executor;
    // The chain starts from an already completed task, so the first submission does not wait on
    // anything.
    this.tailTask = Tasks.forResult(null);
  }
}
