package com.pspdfkit.internal.views.page

/** Tells the document's listeners that a page's content (e.g. its annotations) changed. */
fun interface OnPageUpdatedDispatcher {
    fun notifyPageUpdated(pageIndex: Int)
}
