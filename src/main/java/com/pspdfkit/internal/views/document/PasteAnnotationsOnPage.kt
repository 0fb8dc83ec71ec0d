/*
 * Suspends the calling coroutine while the copy-paste manager pastes annotations onto the given
 * page.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun pasteAnnotationsOnPage(copyPasteManager: CopyPasteManager, pageIndex: Int) {
    // If the call returns COROUTINE_SUSPENDED, the coroutine waits for the continuation; otherwise
    // it continues at once.
    suspendCoroutineUninterceptedOrReturn<Any?> { copyPasteManager.pasteAnnotationsAsync(pageIndex, it) }
}
