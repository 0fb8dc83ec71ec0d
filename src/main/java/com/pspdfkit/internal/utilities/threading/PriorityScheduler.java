package com.pspdfkit.internal.utilities.threading;

import androidx.annotation.NonNull;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A pool of threads whose waiting tasks run by priority: a task scheduled through a higher
 * {@link #priority(int)} runs before any waiting task of lower priority; equal priorities run in
 * the order they were scheduled.
 */
public final class PriorityScheduler {

    private final ThreadPoolExecutor executor;
    private final AtomicLong sequence = new AtomicLong();

    public PriorityScheduler(@NonNull String name, int threadCount) {
        executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<>(), runnable -> BackgroundPriorityExecutorKt.newDaemonThread(name, runnable));
    }

    /** A scheduler whose tasks run on this pool at the given priority. */
    @NonNull
    public Scheduler priority(int priority) {
        return Schedulers.from(command -> executor.execute(new PrioritizedTask(command, priority, sequence.getAndIncrement())));
    }

    /** Stops the pool: waiting tasks are dropped and running ones interrupted. */
    public void shutdown() {
        executor.shutdownNow();
    }

    private static final class PrioritizedTask implements Runnable, Comparable<PrioritizedTask> {
        private final Runnable task;
        private final int priority;
        private final long order;

        PrioritizedTask(Runnable task, int priority, long order) {
            this.task = task;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(PrioritizedTask other) {
            if (priority != other.priority) {
                return Integer.compare(other.priority, priority);
            }
            return Long.compare(order, other.order);
        }
    }
}
