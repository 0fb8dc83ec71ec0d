/*
 * Holds an array of tasks and a volatile count of those not yet completed, which starts at the
 * array length. The static field updater lets callers change that count atomically without a
 * separate atomic object.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CompletionTracker {
  public static final AtomicIntegerFieldUpdater<CompletionTracker> notCompletedCountUpdater =
      AtomicIntegerFieldUpdater.newUpdater(CompletionTracker.class, "notCompletedCount$volatile");
  public final CompletionTask[] tasks;
  private volatile int notCompletedCount$volatile;

  public CompletionTracker(final CompletionTask[] tasks) {
    this.tasks = tasks;
    notCompletedCount$volatile = tasks.length;
  }
}
