package com.pspdfkit.document.library

/** Told as a [PdfLibrary] indexes its queued documents. */
interface LibraryIndexingListener {
    fun onStartIndexingDocument(uid: String)

    fun onPageIndexed(uid: String, pageIndex: Int, reason: String)

    /** [indexRemoved]: the document's index was dropped, as it couldn't be read. */
    fun onFinishIndexingDocument(uid: String, indexRemoved: Boolean)

    /** Whether [onPageIndexed] is called. */
    fun enableOnPageIndexedEvents(): Boolean
}
