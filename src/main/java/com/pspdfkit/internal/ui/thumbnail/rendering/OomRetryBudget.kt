package com.pspdfkit.internal.ui.thumbnail.rendering

import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks, per page, how many times in a row a thumbnail render was aborted by memory pressure.
 * After [MAX_ABORTS] consecutive aborts the page is considered "given up" and should not be
 * retried. A successful outcome resets the page's count, and [clear] resets all counts.
 */
class OomRetryBudget {
    private val consecutiveAbortsByPage = ConcurrentHashMap<Int, Int>()

    /** @return `true` if [pageIndex] has exhausted its retry budget and should not be retried. */
    fun hasGivenUp(pageIndex: Int): Boolean =
        (consecutiveAbortsByPage[pageIndex] ?: 0) >= MAX_ABORTS

    /** Records the outcome of a render attempt. A non-abort outcome clears that page's count. */
    fun recordOutcome(pageIndex: Int, wasMemoryPressureAbort: Boolean) {
        if (wasMemoryPressureAbort) {
            // merge is atomic per key, and the first abort stores 1. With MAX_ABORTS = 2, a page
            // is given up on its second consecutive abort.
            consecutiveAbortsByPage.merge(pageIndex, 1, Int::plus)
        } else {
            // Removing the entry rather than storing 0 keeps it equivalent to never aborted,
            // because hasGivenUp reads a missing key as 0.
            consecutiveAbortsByPage.remove(pageIndex)
        }
    }

    /** Forgets the abort counts of all pages. */
    fun clear() {
        consecutiveAbortsByPage.clear()
    }

    companion object {
        /** How many consecutive memory-pressure aborts are allowed per page before giving up. */
        const val MAX_ABORTS = 2
    }
}
