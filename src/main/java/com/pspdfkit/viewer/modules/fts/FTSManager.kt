package com.pspdfkit.viewer.modules.fts

import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.modules.SearchResult
import io.reactivex.rxjava3.core.Single

/**
 * Keeps the full-text index of the documents in the connections up to date.
 */
interface FTSManager {
    fun addDocumentToIndex(file: File)

    fun removeDocumentFromIndex(file: File)

    /** Full-text matches of the query, in the given directory or in all connections when it is null. */
    fun search(query: String, directory: Directory?): Single<List<SearchResult>>

    /** How far the indexing has come. */
    val indexingStatus: Single<IndexingStatus>
}
