/*
 * Supplies coroutine dispatchers and priority schedulers for background work. Each instance owns
 * one daemon thread pool sized to the processor count, and every dispatcher it returns shares that
 * pool.
 */
package com.pspdfkit.internal.utilities.threading;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public final class AndroidThreading extends com.pspdfkit.internal.utilities.AndroidThreading implements Threading {

    public static final int $stable = 8;

    /**
     * One thread per available processor, so an 8-core device gets 8 threads.
     */
    private final ExecutorService backgroundExecutor = BackgroundPriorityExecutorKt.backgroundPriorityExecutor(Runtime.getRuntime().availableProcessors(), "pspdfkit-background");
    private final CoroutineDispatcher backgroundDispatcher = ExecutorsKt.from(backgroundExecutor);

    @Override
    public CoroutineDispatcher getBackgroundDispatcher(int maxParallelism) {
        // A view of the shared background dispatcher, limited to the requested parallelism.
        return backgroundDispatcher.limitedParallelism(maxParallelism, null);
    }

    @Override
    public PriorityScheduler getNewPriorityScheduler(String name, int maxParallelism) {
        // Each call builds a new scheduler rather than reusing one.
        return new PriorityScheduler(name, maxParallelism);
    }
}
