package com.pspdfkit.internal.ui.thumbnail.rendering

import com.pspdfkit.internal.core.MemoryNotificationHandler
import com.pspdfkit.internal.jni.NativeRenderResultError
import com.pspdfkit.internal.rendering.PageRenderingException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Thumbnail memory-pressure recovery: keeps a per-page [OomRetryBudget] of consecutive
 * memory-pressure aborts and calls [onRecovered] when critical memory pressure clears, so that
 * aborted thumbnails can be redrawn.
 */
internal class ThumbnailOomRecovery(private val onRecovered: () -> Unit) {

    private val budget = OomRetryBudget()
    private var scope: CoroutineScope? = null
    private var recoveryJob: Job? = null

    /** Subscribes to critical-pressure changes in [scope], replacing any previous subscription. */
    fun bind(scope: CoroutineScope) {
        // Without this, a second bind would leave the old collector running and onRecovered would
        // fire once per subscription.
        unbind()
        this.scope = scope
        recoveryJob =
            scope.launch {
                // Redraw whenever critical pressure is reported as cleared.
                MemoryNotificationHandler.isUnderCriticalPressure().collect { underCritical ->
                    if (!underCritical) {
                        // Fires for every false value the flow delivers, not only on a change seen
                        // here, so it can run with no abort pending.
                        onRecovered()
                    }
                }
            }
    }

    /** Cancels the subscription and forgets the scope. */
    fun unbind() {
        // Only the collector is cancelled. A redraw already launched by
        // retryIfAbortLandedAfterRecovery is not a child of recoveryJob and still runs.
        recoveryJob?.cancel()
        recoveryJob = null
        scope = null
    }

    /** Resets per-page quotas; keeps the subscription. */
    fun clear() = budget.clear()

    /** Whether [pageIndex] has exhausted its consecutive-abort quota. */
    fun hasGivenUp(pageIndex: Int): Boolean = budget.hasGivenUp(pageIndex)

    /** Record a task outcome; a non-abort outcome resets [pageIndex]'s quota. */
    fun recordOutcome(pageIndex: Int, wasMemoryPressureAbort: Boolean) =
        budget.recordOutcome(pageIndex, wasMemoryPressureAbort)

    /**
     * Whether [throwable] is a page render that native rendering aborted because it ran out of
     * memory ([NativeRenderResultError.OUTOFMEMORY]).
     */
    fun isMemoryPressureAbort(throwable: Exception): Boolean =
        throwable is PageRenderingException &&
            throwable.error == NativeRenderResultError.OUTOFMEMORY

    /**
     * If [throwable] was a memory-pressure abort (see [isMemoryPressureAbort]) that arrived after
     * critical pressure had already cleared, no recovery event will follow for it, so
     * [onRecovered] is triggered here instead.
     */
    fun retryIfAbortLandedAfterRecovery(throwable: Exception) {
        if (isMemoryPressureAbort(throwable) && !MemoryNotificationHandler.isUnderCriticalPressure().value) {
            // When unbound, scope is null, so an abort landing after unbind schedules no redraw.
            scope?.launch {
                // Let the current dispatch finish before redrawing.
                yield()
                onRecovered()
            }
        }
    }
}
