package com.pspdfkit.viewer.modules.fts

/** The full-text index's progress: the documents indexed, and those waiting. */
data class IndexingStatus(val indexedDocumentCount: Int, val pendingDocumentCount: Int)
