package com.pspdfkit.document.library

import com.pspdfkit.datastructures.Range

/** A match on a page: the text around it, and where in that text it lies. */
data class QueryPreviewResult(val pageIndex: Int, val previewText: String, val rangeInPreviewText: Range)
