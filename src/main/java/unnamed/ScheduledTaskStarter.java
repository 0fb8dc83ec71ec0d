/*
 * Stores the arguments for a periodic schedule and, on request, wraps the task with the caller's
 * callback and hands it to the scheduler's executor. Mode 0 uses a fixed rate, where each period
 * counts from the start of the previous run. Every other mode uses a fixed delay, where each
 * period counts from the end of the previous run.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTaskStarter implements ScheduledTaskProvider {

    public final TaskScheduler scheduler;
    public final Runnable task;
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;
    public final byte mode;

    @Override
    public final ScheduledFuture schedule(TaskCallback callback) {
        // Example with an initial delay of 5, a period of 10 and seconds as the unit: mode 0 aims
        // to start runs at 5, 15 and 25. In other modes, a 3-second run starting at 5 is followed
        // by the next one at 18.
        return switch (this.mode) {
            case 0 -> {
                yield scheduler.executor.scheduleAtFixedRate(
                        new ExecutorRunnable(scheduler, this.task, callback, (byte) 0),
                        this.initialDelay,
                        this.period,
                        this.unit
                );
            }
            default -> {
                yield scheduler.executor.scheduleWithFixedDelay(
                        new ExecutorRunnable(scheduler, this.task, callback, (byte) 2),
                        this.initialDelay,
                        this.period,
                        this.unit
                );
            }
        };
    }

    public ScheduledTaskStarter(TaskScheduler scheduler, Runnable task, long initialDelay, long period, TimeUnit unit, byte mode) {
        this.mode = mode;
        this.scheduler = scheduler;
        this.task = task;
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }
}
