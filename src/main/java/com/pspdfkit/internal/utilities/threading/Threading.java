package com.pspdfkit.internal.utilities.threading;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Use this interface to get pspdfkit {@link PriorityScheduler} and {@link CoroutineDispatcher}.
 */
public interface Threading extends com.pspdfkit.internal.utilities.Threading {
    /**
     * Create a dispatcher that uses a background thread with low priority.
     * @param maxParallelism Specifies the maximum number of threads for the background priority dispatcher.
     * @return the background dispatcher
     */
    CoroutineDispatcher getBackgroundDispatcher(int maxParallelism);

    /**
     * Returns new {@link PriorityScheduler} that uses the specified maxParallelism value for underlying threads.
     *
     * @param name           the name of the PriorityScheduler's threads
     * @param maxParallelism maximal parallelism used by the new PriorityScheduler
     * @return a new PriorityScheduler
     */
    PriorityScheduler getNewPriorityScheduler(String name, int maxParallelism);
}
