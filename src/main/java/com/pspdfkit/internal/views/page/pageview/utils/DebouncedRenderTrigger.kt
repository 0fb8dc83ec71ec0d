package com.pspdfkit.internal.views.page.pageview.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Debounces render requests to avoid excessive re-renders during rapid UI state changes.
 * Uses a coroutine Job internally.
 */
internal class DebouncedRenderTrigger(
    private val delayMs: Long = 100,
    private val onTrigger: suspend () -> Unit
) {
    private var job: Job? = null

    fun trigger() {
        // Cancelling the pending job restarts the wait, so only the last of a burst of calls
        // within delayMs reaches onTrigger.
        job?.cancel()
        // onTrigger runs on the main dispatcher.
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(delayMs)
            onTrigger()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
