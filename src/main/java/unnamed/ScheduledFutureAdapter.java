/*
 * Schedules a callback through the provider at construction and keeps the returned
 * ScheduledFuture. Delay and ordering queries are answered from it, and it is cancelled when this
 * future completes.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledFutureAdapter extends AbstractResultFuture implements ScheduledFuture {
    public final ScheduledFuture delegate;

    public ScheduledFutureAdapter(ScheduledTaskProvider scheduledTaskProvider) {
        // Scheduling happens inside the constructor, so the task is queued as soon as the adapter
        // exists.
        this.delegate = scheduledTaskProvider.schedule(new TaskCallback(this, (byte) 18));
    }

    // Cancels the scheduled task, interrupting it when the cancellation asked for that
    @Override
    public final void onCompletion() {
        Future future = this.delegate;
        Object state = this.state;
        future.cancel(state instanceof CompletionState && ((CompletionState) state).mayInterrupt);
    }

    @Override
    public final int compareTo(Object other) {
        // Ordering follows the delegate's delay; other must implement Delayed, or the cast fails.
        return this.delegate.compareTo((Delayed) other);
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return this.delegate.getDelay(timeUnit);
    }
}
