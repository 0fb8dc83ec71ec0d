/*
 * Builds the thread pool behind background work: a fixed-size ThreadPoolExecutor over an unbounded
 * queue, whose daemon threads drop to Android background priority before running tasks. Its
 * threads come from createDaemonThread, which is also exposed for callers that need a single named
 * daemon thread. Closing the returned executor shuts it down and blocks until its tasks finish.
 */
package com.pspdfkit.internal.utilities.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundPriorityExecutorKt {

    public static Thread newDaemonThread(String name, Runnable runnable) {
        return createDaemonThread(name, runnable);
    }

    private static Thread createDaemonThread(String name, Runnable runnable) {
        final Thread thread = new Thread(runnable, name);
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }

    @SuppressWarnings("SameParameterValue")
    public static final ExecutorService backgroundPriorityExecutor(
            int coreAndMaxPoolSize, String name) {

        // Unbounded, so extra tasks wait here instead of being rejected.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

        ThreadFactory threadFactory = runnable -> createDaemonThread(name, runnable);

        final class BackgroundExecutor extends ThreadPoolExecutor implements AutoCloseable {

            BackgroundExecutor(int poolSize, TimeUnit unit, LinkedBlockingQueue<Runnable> workQueue, ThreadFactory factory) {
                // Core and max sizes are equal, so the pool never grows past its core size, and
                // core threads stay alive once started.
                super(poolSize, poolSize, 0L, unit, workQueue, factory);
            }

            /**
             * Shuts the executor down and waits for it to terminate; an interruption while waiting
             * switches to {@code shutdownNow()} and is restored afterwards.
             */
            @Override
            public final void close() {
                if ((ExecutorService) this == ForkJoinPool.commonPool()) return;

                if (isTerminated()) return;
                shutdown();
                boolean interrupted = false;
                while (!isTerminated()) {
                    try {
                        // Looping with a long timeout blocks until every queued and running task
                        // has finished.
                        awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interruption cancels the tasks; later ones just keep
                        // waiting.
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) Thread.currentThread().interrupt();
            }

            /**
             * This is needed to set the background priority (and is called for every task).
             */
            @Override
            public void beforeExecute(Thread thread, Runnable runnable) {
                super.beforeExecute(thread, runnable);
                // Applies to the calling thread, which is the worker about to run the task.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }
        }

        ExecutorService background = new BackgroundExecutor(coreAndMaxPoolSize, TimeUnit.MILLISECONDS, queue, threadFactory);

        return background;
    }
}
