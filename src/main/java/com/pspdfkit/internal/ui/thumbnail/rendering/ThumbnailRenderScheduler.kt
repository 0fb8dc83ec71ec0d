package com.pspdfkit.internal.ui.thumbnail.rendering

import com.pspdfkit.internal.rendering.options.PageRenderingHelper
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Hands out a single render slot to thumbnail renders, preferring the waiting page nearest to
 * [priorityPage], and gates it while full-page renders are in flight.
 *
 * Backpressure model:
 * - While at least one visible full-page render is in flight, the gate is closed: no slot is
 *   granted, and the page currently holding the slot is yielded through [onYield].
 * - When no full-page render is in flight anymore, the gate reopens (after a short debounce),
 *   yielded pages are handed to [onRetry] and the slot is dispatched again.
 */
internal class ThumbnailRenderScheduler(
    private val scope: CoroutineScope,
    private val priorityPage: () -> Int,
    private val onYield: (Int) -> Unit,
    private val onRetry: (Set<Int>) -> Unit,
) {

    // Only the currently active slot.
    private var currentSlotOwner: CompletableDeferred<Unit>? = null
    private var currentSlotPage: Int? = null

    // Gate state: if full-page is active, thumbnails should not be given slots.
    private var gateClosed = false

    /** Every page whose in-flight render this scheduler has yielded while the gate was closed. */
    private val yieldedPages = mutableSetOf<Int>()

    /** Observes full-page render backpressure and reopens the gate when it clears. */
    private var gateJob: Job? = null

    /** Pages waiting for the slot. */
    private val waitingPages = mutableMapOf<Int, CompletableDeferred<Unit>>()

    /** Backpressure tracking states for the initial gate trigger. */
    private var gateHasClosed = false
    private var initialReopenPending = true

    /**
     * Registers [deferred] as waiting for the slot on behalf of [page] and suspends until the
     * slot is granted to it (see [dispatchSlot]). The slot is held until [releaseSlot] is called.
     */
    suspend fun awaitSlot(page: Int, deferred: CompletableDeferred<Unit>) {
        // Replaces any earlier deferred for the same page. That earlier deferred leaves the map
        // and dispatchSlot can no longer grant it the slot.
        waitingPages[page] = deferred
        dispatchSlot()
        // dispatchSlot above may already have completed the deferred, in which case this returns
        // at once.
        deferred.await()
    }

    /**
     * Withdraws [deferred] if it is still waiting for [page], and if it holds the slot, frees the
     * slot and dispatches it to the next waiter.
     */
    fun releaseSlot(page: Int, deferred: CompletableDeferred<Unit>) {
        // This is an identity check, so a stale deferred cannot withdraw a newer waiter registered
        // for the same page.
        if (waitingPages[page] === deferred) {
            waitingPages.remove(page)
        }
        // Only the holder frees the slot. A caller that was still waiting only withdraws itself.
        if (currentSlotOwner === deferred) {
            currentSlotOwner = null
            currentSlotPage = null
            dispatchSlot()
        }
    }

    /**
     * Observes [renderingHelper]'s in-flight visible full-page renders and maintains [gateClosed].
     * Re-arms the initial gate trigger and launches the observer in [scope].
     */
    fun bindGate(renderingHelper: PageRenderingHelper) {
        gateJob?.cancel()
        gateClosed = false
        gateHasClosed = false
        initialReopenPending = true
        yieldedPages.clear()
        gateJob =
            scope.launch {
                // collectLatest cancels a pending reopen debounce when a new count arrives, so a
                // close within 100 ms stops the reopen.
                renderingHelper.visibleFullPageRendersInFlight.collectLatest { inFlight ->
                    if (inFlight > 0) {
                        gateHasClosed = true
                        gateClosed = true
                        // Yielding does not free the slot. currentSlotOwner stays set, so
                        // dispatchSlot grants nothing until that render calls releaseSlot, even
                        // after reopening.
                        yieldCurrentRender()
                    } else {
                        // The first reopen after the gate has closed happens immediately;
                        // every other reopen is debounced.
                        if (gateHasClosed && initialReopenPending) {
                            initialReopenPending = false
                        } else {
                            delay(RENDER_GATE_REOPEN_DEBOUNCE_MS)
                        }
                        gateClosed = false
                        retryYieldedRenders()
                        dispatchSlot()
                    }
                }
                error("SharedFlow never completes, this call should never return.")
            }
    }

    /** Forgets all pages marked as yielded. */
    fun clearYielded() {
        yieldedPages.clear()
    }

    /** Cancels the gate observer and resets gate state. */
    fun unbindGate() {
        gateJob?.cancel()
        gateJob = null
        gateClosed = false
        gateHasClosed = false
        initialReopenPending = true
        yieldedPages.clear()
    }

    /** Marks the page currently holding the slot (if any) as yielded and reports it to [onYield]. */
    private fun yieldCurrentRender() {
        val yieldingPage = currentSlotPage
        if (yieldingPage != null) {
            PdfLog.d(LOG_TAG, "render gate closed: yielding in-flight thumbnail render page=$yieldingPage")
            yieldedPages += yieldingPage
            onYield(yieldingPage)
        }
    }

    /**
     * Hands all pages yielded while the gate was closed to [onRetry].
     * Called when the gate transitions from closed to open.
     */
    private fun retryYieldedRenders() {
        if (yieldedPages.isEmpty()) {
            return
        }
        // Copies the set before clearing it, so onRetry keeps its pages even if yieldedPages is
        // cleared or refilled meanwhile.
        val pagesToRetry = yieldedPages.toSet()
        yieldedPages.clear()
        PdfLog.d(LOG_TAG, "render gate reopened: retrying yielded thumbnail renders $pagesToRetry")
        onRetry(pagesToRetry)
    }

    /**
     * Grants the slot, if the gate is open and the slot is free, to the waiting page nearest to
     * [priorityPage] (the earliest registered one on ties).
     */
    private fun dispatchSlot() {
        // Only one holder at a time, and none while the gate is closed.
        if (gateClosed || currentSlotOwner != null || waitingPages.isEmpty()) return
        val target = priorityPage()
        // For example, with target 5 and waiters 3 and 7 (both at distance 2), the first key in
        // map order wins. mutableMapOf keeps insertion order, and re-registering a page keeps its
        // original position.
        val pick = waitingPages.keys.minByOrNull { abs(it - target) } ?: return
        val winner = waitingPages.remove(pick) ?: return
        currentSlotOwner = winner
        currentSlotPage = pick
        winner.complete(Unit)
    }

    private companion object {
        private const val LOG_TAG = "Nutri.ThumbRenderSched"

        private const val RENDER_GATE_REOPEN_DEBOUNCE_MS = 100L
    }
}
