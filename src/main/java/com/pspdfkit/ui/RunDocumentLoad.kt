/*
 * Runs a document load body and, however it ends, clears the fragment's load job and stops loading
 * progress when that job is still this coroutine's. Cancellation is rethrown afterwards; other
 * errors are not.
 */
package com.pspdfkit.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

internal suspend fun CoroutineScope.runDocumentLoad(
    fragment: PdfFragment,
    body: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit
) {
    // Clears the load job only if it still belongs to this coroutine.
    fun finish() {
        if (fragment.documentLoadJob === coroutineContext[Job]) {
            fragment.documentLoadJob = null
            fragment.stopDocumentLoadingProgress()
        }
    }

    try {
        body()
    } catch (e: CancellationException) {
        finish()
        throw e
    } catch (e: Throwable) {
        // onError runs before cleanup, and the finally block still clears the job if onError
        // throws.
        try {
            onError(e)
        } finally {
            finish()
        }
        return
    }
    finish()
}
