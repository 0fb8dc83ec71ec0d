/*
 * Logs uncaught exceptions from document view coroutines at error level when installed in a
 * coroutine context.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.utils.PdfLog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * It is stored under whatever key the caller passes, and kotlinx looks up exception handlers by
 * CoroutineExceptionHandler.Key.
 */
internal class DocumentViewExceptionHandler1(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The context is ignored and nothing is rethrown, so the failure stops at this log entry.
        PdfLog.e("Nutri.DocumentView", exception, "Unhandled exception in DocumentView coroutine.")
    }
}
