/*
 * Runs a page operation, hands its list to the optional callback, then signals success;
 * non-cancellation failures are logged, skipping both callbacks.
 */
package com.pspdfkit.internal.document.editor

import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException

internal suspend fun <T> DocumentEditorSavingToolbarHandler.launchPageOperationJob(
    operation: suspend () -> List<T>,
    onResult: ((List<T>) -> Unit)?,
    onSuccess: () -> Unit,
    errorMessage: String
) {
    try {
        val result = operation()
        onResult?.invoke(result)
        onSuccess()
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still propagates.
        throw e
    } catch (t: Throwable) {
        PdfLog.e("Nutri.DocEdiSavTBarHand", t, errorMessage)
    }
}
