package com.pspdfkit.ui

import com.pspdfkit.internal.contentediting.ContentEditingState

/**
 * Convenience method to determine if [pageIndex] is the page of the active content editing state.
 */
internal fun isActiveContentEditingPage(activeState: ContentEditingState, pageIndex: Int?): Boolean {
    // A null pageIndex always yields false, whatever the active state holds.
    return pageIndex != null && pageIndex == activeState.pageIndex
}
