package com.pspdfkit.viewer.modules

import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File

import java.time.Instant

import unnamed.dj0
import unnamed.i95
import unnamed.ru3
import unnamed.td3

/**
 * Provides document handling functionalities.
 */
interface DocumentStore {

    /**
     * Marks the document as viewed. This will affect your recents.
     */
    fun markDocumentViewed(file: File, documentId: Instant = Instant.now()): dj0

    /**
     * Cache metadata for the given [File].
     */
    fun cacheDocumentMetadata(
        file: File,
        directoryName: String? = null,
    ): dj0

    /**
     * Returns the most recently viewed files; [limit] defines the maximum number of files to return.
     */
    fun getRecentDocuments(
        connectionStore: FileSystemConnectionStore,
        limit: Int? = 20,
    ): i95

    /**
     * Emits every time the recents are updated.
     */
    val recentsUpdate: ru3

    /**
     * Retrieves the document from the [File] if possible.
     */
    fun getDocument(
        file: File,
        directoryName: String? = null,
    ): i95

    /**
     * Loads the UID for the given document.
     */
    fun loadUid(file: File): i95

    /**
     * Returns the UID for a given document if available.
     */
    fun getCachedUid(file: File): td3

    /**
     * Returns the [Instant] the given document was last opened, if available.
     */
    fun getLastOpened(file: File): td3

    /**
     * Deletes all recent usage data.
     */
    fun clearRecentDocuments(): dj0

    fun deleteDocument(file: File): dj0
}
