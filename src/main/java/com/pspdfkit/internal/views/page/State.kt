package com.pspdfkit.internal.views.page

import com.pspdfkit.document.PdfDocument

/**
 * What a page layout is bound to: the document and the index of the page it shows.
 */
data class State(
    val document: PdfDocument,
    val pageIndex: Int,
)
