package com.pspdfkit.viewer.modules.fts

import com.pspdfkit.viewer.filesystem.model.File

/**
 * Keeps the full-text index of the documents in the connections up to date.
 */
interface FTSManager {
    fun addDocumentToIndex(file: File)

    fun removeDocumentFromIndex(file: File)
}
