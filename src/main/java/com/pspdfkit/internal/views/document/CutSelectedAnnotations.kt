/*
 * Suspends the calling coroutine while the copy-paste manager cuts the selected annotations, and
 * discards the result.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun cutSelectedAnnotations(
    copyPasteManager: CopyPasteManager,
    selectedAnnotations: ArrayList<Annotation>,
) {
    // The manager receives the continuation; if its return value is COROUTINE_SUSPENDED, the
    // coroutine waits to be resumed, otherwise it continues at once.
    suspendCoroutineUninterceptedOrReturn<Any?> { copyPasteManager.cutAnnotationsAsync(selectedAnnotations, it) }
}
