/*
 * Runs a clipboard action and logs its failures, so callers never see them.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.utils.PdfLog

import java.util.concurrent.CancellationException

internal suspend fun runClipboardAction(
    action: suspend () -> Unit,
) {
    try {
        action()
    } catch (throwable: Throwable) {
        // Cancellation is rethrown so that the enclosing coroutine still cancels, while every
        // other throwable, errors included, is only logged.
        if (throwable is CancellationException) {
            throw throwable
        }
        PdfLog.e("Nutri.DocumentView", throwable, "Clipboard action failed.")
    }
}
