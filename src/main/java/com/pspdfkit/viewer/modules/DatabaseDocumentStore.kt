/*
 * Keeps one database row per document, holding its encoded resource identifier, a Base64 form of
 * its UID and when it was last opened, and opens documents for the viewer. Recents work runs on a
 * private single-thread scheduler, so those DAO reads and writes happen one at a time. Each
 * recents change is pushed to subscribers and then updates the app shortcuts. A document's UID is
 * found by opening the document, and rows are matched by that UID, so the same document is not
 * stored twice. Listing recents resolves each row through its file-system connection and drops,
 * and sometimes deletes, rows that no longer resolve.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.pspdfkit.Nutrient
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.ImageDocumentLoader
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.viewer.database.DocumentModel
import com.pspdfkit.viewer.database.DocumentModelDao
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import com.pspdfkit.viewer.exceptions.DocumentLoadingException
import com.pspdfkit.viewer.filesystem.FileSystemDataProvider
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getConnectionWithIdentifier
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource.SyncStatus
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.model.isImage
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.modules.RecentsChange.ClearedRecents
import com.pspdfkit.viewer.modules.RecentsChange.DeletedFile
import com.pspdfkit.viewer.modules.RecentsChange.UpdatedFile
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import com.pspdfkit.viewer.shared.utils.logged
import com.pspdfkit.viewer.shared.utils.warn
import com.pspdfkit.viewer.utils.getMimeTypeForUri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.Schedulers.io
import io.reactivex.rxjava3.subjects.PublishSubject
import java.time.Instant
import java.time.ZonedDateTime
import java.util.concurrent.Executors
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class DatabaseDocumentStore internal constructor(
        private val context: Context) : DocumentStore, KoinComponent {

    private val shortcutManager: AppShortcutManager by inject()
    /**
     * A single worker thread means recents operations from different callers run one after another
     * instead of interleaving on the DAO.
     */
    private val recents = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * A PublishSubject does not replay, so a subscriber sees only changes emitted after it
     * subscribes.
     */
    private val recentsSubject = PublishSubject.create<RecentsChange>()
    override val recentsUpdate: Observable<RecentsChange> = recentsSubject
    private val documentModelDao: DocumentModelDao by inject()

    /**
     * Completes empty when no row exists or its lastOpened is null, because fromCallable treats a
     * null result as "no value".
     */
    override fun getLastOpened(file: File): Maybe<Instant> {
        return Maybe.fromCallable<Instant> {
            documentModelDao.findByEncodedResourceIdentifier(file.identifier.toString())?.lastOpened
        }.subscribeOn(recents)
    }

    /**
     * The row is removed before the event is sent, so a listener that reloads recents on
     * DeletedFile no longer sees the file.
     */
    override fun deleteDocument(file: File): Completable {
        return Completable.fromAction {
            documentModelDao.deleteByEncodedResourceIdentifier(file.identifier.toString())
            recentsSubject.onNext(DeletedFile(file))
            shortcutManager.disableShortcut(file)
        }.subscribeOn(recents)
    }

    /**
     * With no row yet, the document is opened to read its UID, which blocks the recents thread
     * until loading on io finishes. A load failure is logged and replaced by a placeholder, so
     * nothing is updated and no event is sent. If the UID matches a row stored under another
     * identifier, that row gets the timestamp.
     */
    override fun markDocumentViewed(file: File, instant: Instant): Completable {
        return Completable.fromAction {
            // "null_first" marks a document whose UID could not be loaded.
            val documentModel = documentModelDao.findByEncodedResourceIdentifier(file.identifier.toString())
                    ?: loadAndStoreDocumentUID(file)
                            .doOnError(logged)
                            .toObservable()
                            .onErrorResumeNext { Observable.empty() }
                            .blockingFirst(DocumentModel("null_first"))
            if (documentModel.uid != "null_first") {
                documentModel.lastOpened = instant
                documentModelDao.update(documentModel)
                recentsSubject.onNext(UpdatedFile(file))
                shortcutManager.refreshAppShortcuts(this)
            }
        }.subscribeOn(recents)
    }

    /**
     * A null limit reads every row. concatMap handles one row at a time, so the output keeps the
     * DAO's row order.
     */
    override fun getRecentDocuments(
            fileSystemConnectionStore: FileSystemConnectionStore,
            limit: Int?): Single<List<RecentDocument>> {
        return Single
                .create<List<DocumentModel>> { emitter ->
                    val documentModels = if (limit != null) {
                        documentModelDao.findAll(limit)
                    } else {
                        documentModelDao.findAll()
                    }
                    // Skips emitting if the subscriber disposed while the query ran.
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(documentModels)
                    }
                }
                .subscribeOn(recents)
                .flattenAsObservable()
                .concatMap { documentModel ->
                    val encodedIdentifier = documentModel.encodedResourceIdentifier
                            ?: return@concatMap Observable.empty<RecentDocument>()

                    // A row whose identifier cannot be decoded is hidden from the list but left in
                    // the database.
                    val resourceIdentifier = try {
                        ResourceIdentifier(encodedIdentifier)
                    } catch (e: Exception) {
                        warn("Filtering document from recents due to error while decoding its encoded identifier: $encodedIdentifier", e)
                        return@concatMap Observable.empty<RecentDocument>()
                    }

                    // If the connection cannot be found, the first onErrorResumeNext hides the row
                    // without deleting it. Only failures from getResource reach the second
                    // handler.
                    return@concatMap fileSystemConnectionStore.getConnectionWithIdentifier(resourceIdentifier.connectionIdentifier)
                            .toObservable()
                            .onErrorResumeNext { Observable.empty() }
                            .flatMap { it.getResource(resourceIdentifier).toObservable() }
                            .onErrorResumeNext { exception: Throwable ->
                                val lastOpened = documentModel.lastOpened
                                // A row is deleted when it was never opened, the error reports
                                // 404, or it was last opened over a month ago. Example: a network
                                // error for a file opened 40 days ago deletes the row, while one
                                // opened 3 days ago is only hidden this time.
                                if (lastOpened == null || shouldRemoveEntry(exception) || lastOpened.isBefore(ZonedDateTime.now().minusMonths(1).toInstant())) {
                                    documentModelDao.delete(documentModel)
                                }
                                Observable.empty()
                            }
                            .filter { it is File }
                            .filter {
                                // Remote files are listed only while a local copy exists or is
                                // uploading. Other statuses are skipped without deleting the row.
                                it !is RemoteFileSystemResource ||
                                        it.syncStatus == SyncStatus.DOWNLOADED ||
                                        it.syncStatus == SyncStatus.UPLOADING
                            }
                            .map { RecentDocument(it as File, documentModel.lastOpened ?: Instant.now()) }
                }
                .toList()
    }

    override fun clearRecentDocuments(): Completable {
        return Completable.fromAction {
            // The DAO change comes before the event and shortcut refresh, so both see the cleared
            // state.
            documentModelDao.updateLastOpened()
            recentsSubject.onNext(ClearedRecents)
            shortcutManager.refreshAppShortcuts(this)
        }.subscribeOn(recents)
    }

    override fun cacheDocumentMetadata(file: File, password: String?): Completable {
        return Completable.fromAction {
            // The UID is loaded only when no row exists for this identifier. Load errors are
            // swallowed, so the Completable still succeeds. This runs on io, not the recents
            // thread.
            if (documentModelDao.getCount(file.identifier.toString()) == 0) {
                loadAndStoreDocumentUID(file, password)
                        .toObservable()
                        .onErrorResumeNext { Observable.empty() }
                        .ignoreElements()
                        .blockingAwait()
            }
        }.subscribeOn(io())
    }

    override fun getCachedUid(file: File): Maybe<String> {
        return Maybe
                .fromCallable<String> {
                    documentModelDao.findByEncodedResourceIdentifier(file.identifier.toString())?.uid
                }
                .subscribeOn(io())
    }

    /**
     * Returns the stored UID if there is one, otherwise opens the document and stores a new row.
     * The fallback always gives a value, so this fails only when loading fails.
     */
    override fun loadUid(file: File): Single<String> =
            getCachedUid(file)
                    .switchIfEmpty(loadAndStoreDocumentUID(file).flatMapMaybe { Maybe.just(it.uid) })
                    .toSingle()

    override fun getDocument(file: File, password: String?): Single<PdfDocument> =
            internalGetDocument(file, password)

    /**
     * A URI that Nutrient can open directly is used first; otherwise the file is read through the
     * file-system provider. An error whose message is exactly "database is locked" is retried at
     * once with no delay. With retryCount 0 to 4 retrying, that allows up to six attempts before
     * the error is passed on.
     */
    private fun internalGetDocument(file: File, password: String?, retryCount: Int = 0): Single<PdfDocument> {
        return (file.uri?.takeIf { Nutrient.isOpenableUri(context, it) }?.let {
            openDocumentFromUri(it, password)
        } ?: openDocumentUsingFileSystemProvider(file, password))
                .onErrorResumeNext {
                    if (retryCount < 5 && it.message == "database is locked") {
                        warn("Retrying document loading due to temporarily locked database.")
                        internalGetDocument(file, password, retryCount + 1)
                    } else {
                        Single.error(it)
                    }
                }
                .subscribeOn(io())
    }

    /**
     * Only JPEG and PNG go through the image loader. Any other or unknown MIME type is opened as a
     * PDF.
     */
    private fun openDocumentFromUri(uri: Uri, password: String?): Single<PdfDocument> {
        val mimeType = getMimeTypeForUri(uri)
        val supportedImageTypes = arrayOf("image/jpeg", "image/png")
        return if (mimeType in supportedImageTypes) {
            Single.fromCallable {
                ImageDocumentLoader.openDocument(context, DocumentSource(uri, password)).document
            }
        } else {
            Single.fromCallable {
                PdfDocumentLoader.openDocument(context, uri, password)
            }
        }
    }

    /**
     * The choice depends on the file's own type checks, not the URI. Anything that is neither PDF
     * nor image fails without opening.
     */
    private fun openDocumentUsingFileSystemProvider(file: File, password: String?): Single<PdfDocument> {
        return if (file.isPdf) {
            Single.fromCallable {
                PdfDocumentLoader.openDocument(context, DocumentSource(FileSystemDataProvider(file), password))
            }
        } else if (file.isImage) {
            Single.fromCallable {
                ImageDocumentLoader.openDocument(context, DocumentSource(FileSystemDataProvider(file), password)).document
            }
        } else {
            Single.error(DocumentLoadingException("Media type is not supported for loading a document."))
        }
    }

    /**
     * Loads a single document from any arbitrary [File], this step will obtain the document's UID and store it in the database.
     */
    private fun loadAndStoreDocumentUID(file: File, password: String? = null): Single<DocumentModel> {
        // The UID is Base64-encoded with URL_SAFE and no NO_WRAP flag, so the result can hold line
        // breaks. Both inserts and findByUid use this same encoding, so stored values still match.
        return getDocument(file, password)
                .map { it.uid }
                .map { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE) }
                .map {
                    // If a row already has this UID, for example the same document reached through
                    // another identifier, that row is returned as is. Its stored identifier is not
                    // changed, so lookups by the new identifier still find no row.
                    documentModelDao.findByUid(it) ?: DocumentModel(it, file.identifier.toString()).also { documentModel: DocumentModel -> documentModelDao.insert(documentModel) }
                }
    }

    private fun shouldRemoveEntry(exception: Throwable): Boolean {
        // A substring check on the error message; an exception with no message counts as not
        // removable.
        return exception.message?.contains("404 : Not Found") ?: false
    }
}
