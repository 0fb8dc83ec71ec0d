/*
 * Merges restart requests into one deferred run. A repeated request, or a postponement, cancels
 * the queued runnable and schedules it again. When the runnable runs, it restarts only if a
 * restart is still requested and no batch edit is in progress.
 */
package com.pspdfkit.internal.views.contentediting.textinputivew

internal class DeferredImeRestartScheduler(
    private val schedule: (Runnable) -> Unit,
    private val cancelScheduled: (Runnable) -> Unit,
    private val restart: () -> Unit,
    private val isBatchEditInProgress: () -> Boolean = { false },
) {
    private var restartRequested = false
    private val restartRunnable = Runnable {
        if (restartRequested && !isBatchEditInProgress()) {
            restartRequested = false
            restart()
        }
    }

    fun cancelPendingRestart() {
        if (!restartRequested) {
            return
        }
        restartRequested = false
        cancelScheduled(restartRunnable)
    }

    fun postponeRestartIfPending() {
        if (!restartRequested) {
            return
        }
        cancelScheduled(restartRunnable)
        // During a batch edit nothing is queued, but the request stays flagged so a later call can
        // schedule it.
        if (!isBatchEditInProgress()) {
            schedule(restartRunnable)
        }
    }

    fun requestRestartWhenIdle() {
        if (restartRequested) {
            cancelScheduled(restartRunnable)
        } else {
            restartRequested = true
        }
        if (!isBatchEditInProgress()) {
            schedule(restartRunnable)
        }
    }
}
