package com.pspdfkit.viewer.modules

import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File

import com.pspdfkit.document.PdfDocument
import java.time.Instant

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Maybe

/**
 * Provides document handling functionalities.
 */
interface DocumentStore {

    /**
     * Marks the document as viewed. This will affect your recents.
     */
    fun markDocumentViewed(file: File, documentId: Instant = Instant.now()): Completable

    /**
     * Cache metadata for the given [File].
     */
    fun cacheDocumentMetadata(
        file: File,
        directoryName: String? = null,
    ): Completable

    /**
     * Returns the most recently viewed files; [limit] defines the maximum number of files to return.
     */
    fun getRecentDocuments(
        connectionStore: FileSystemConnectionStore,
        limit: Int? = 20,
    ): Single<List<RecentDocument>>

    /**
     * Emits every time the recents are updated.
     */
    val recentsUpdate: Observable<RecentsChange>

    /**
     * Retrieves the document from the [File] if possible.
     */
    fun getDocument(
        file: File,
        directoryName: String? = null,
    ): Single<PdfDocument>

    /**
     * Loads the UID for the given document.
     */
    fun loadUid(file: File): Single<String>

    /**
     * Returns the UID for a given document if available.
     */
    fun getCachedUid(file: File): Maybe<String>

    /**
     * Returns the [Instant] the given document was last opened, if available.
     */
    fun getLastOpened(file: File): Maybe<Instant>

    /**
     * Deletes all recent usage data.
     */
    fun clearRecentDocuments(): Completable

    fun deleteDocument(file: File): Completable
}
