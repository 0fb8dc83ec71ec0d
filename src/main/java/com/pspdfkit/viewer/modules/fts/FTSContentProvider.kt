/*
 * Implements full-text PDF search as a ContentProvider that wraps a PdfLibrary index, with
 * companion helpers that reach it only through ContentResolver URIs under the package name plus
 * ".fts". Clients insert a file identifier to request indexing, delete by document UID, update the
 * enabled and service-active flags, and query for statistics, the enabled flag or search results.
 * Requested files wait in an in-memory set and are handed to the library while it has fewer than
 * 15 queued; the library's start and finish callbacks refill it. The set is written to a JSON file
 * when the service goes inactive and after every 15th finished document, and is read back when the
 * service becomes active.
 */
package com.pspdfkit.viewer.modules.fts

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import com.pspdfkit.Nutrient
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.library.LibraryIndexingListener
import com.pspdfkit.document.library.PdfLibrary
import com.pspdfkit.document.library.QueryOptions
import com.pspdfkit.document.library.QueryPreviewResult
import com.pspdfkit.document.library.QueryResultListener
import com.pspdfkit.initialization.InitializationOptions
import com.pspdfkit.viewer.filesystem.FileSystemDataProvider
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getConnectionWithIdentifier
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.modules.SearchResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.koin.android.ext.android.inject
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class FTSContentProvider : ContentProvider(), LibraryIndexingListener {

    companion object {

        /**
         * Column order matters: processSearchResults and the search cursor rely on ID, Page, Text,
         * MatchStart, MatchEnd and UID sitting at indices 0 to 5.
         */
        private const val ID_COLUMN = "ID"
        private const val PAGE_COLUMN = "Page"
        private const val TEXT_COLUMN = "Text"
        private const val MATCH_START_COLUMN = "MatchStart"
        private const val MATCH_END_COLUMN = "MatchEnd"
        private const val UID_COLUMN = "UID"

        /**
         * Codes returned by uriMatcher for the paths registered in onCreate. SERVICE_ACTIVE_ID is
         * handled only by update, so query rejects it.
         */
        private const val QUERY_ID = 1
        private const val STATISTICS_ID = 2
        private const val ENABLED_ID = 3
        private const val SERVICE_ACTIVE_ID = 4

        /**
         * Both paths sit inside LIBRARY_FOLDER, which onCreate and saveQueue create before
         * anything is written there.
         */
        private const val QUEUE_STATE_FILE = "fts/documentIndexing.queue"
        private const val LIBRARY_FOLDER = "fts"
        private const val LIBRARY_FILE = "fts/library.db"

        const val FTS_PREFERENCES_FILE = "fts.preferences"

        const val STATISTICS_PATH = "statistics"
        const val QUERY_PATH = "query"
        const val ENABLED_PATH = "enabled"
        const val SERVICE_ACTIVE_PATH = "service_active"

        fun getLibraryFile(context: Context) : java.io.File {
            return java.io.File(context.filesDir, LIBRARY_FILE)
        }

        fun getIndexingStatusUri(context: Context) : Uri {
            return uriBuilder(context)
                    .path(STATISTICS_PATH)
                    .build()
        }

        /**
         * Reads column 0 as the indexed count and column 1 as the to-index count from
         * getStatistics. It falls back to (0, 0) when the resolver returns no cursor or an empty
         * one.
         */
        fun getIndexingStatus(context: Context) : IndexingStatus {
            context.contentResolver.query(getIndexingStatusUri(context), null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    return IndexingStatus(it.getInt(0), it.getInt(1))
                }
            }

            return IndexingStatus(0, 0)
        }

        /**
         * Returns false when no cursor or row comes back, even though the provider's own default
         * for the flag is true.
         */
        fun isIndexingDocuments(context: Context) : Boolean {
            context.contentResolver.query(uriBuilder(context).path(ENABLED_PATH).build(), null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    return it.getInt(0) == 1
                }
            }

            return false
        }

        fun setIndexDocuments(indexDocuments: Boolean, context: Context) {
            val contentResolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(ENABLED_PATH, indexDocuments)

            contentResolver.update(uriBuilder(context).path(ENABLED_PATH).build(), contentValues, null, null)
        }

        /**
         * An IllegalArgumentException from the resolver update is logged and not rethrown, so
         * callers never see it.
         */
        fun setServiceActive(serviceActive: Boolean, context: Context) {
            val contentResolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(SERVICE_ACTIVE_PATH, serviceActive)

            try {
                contentResolver.update(uriBuilder(context).path(SERVICE_ACTIVE_PATH).build(), contentValues, null, null)
            } catch (error: IllegalArgumentException) {
                Log.e("Indexing service", error.message, error)
            }
        }

        /**
         * The insert URI carries no path, because insert ignores the URI and reads only the ID
         * value. Resolution or queueing failures, including the non-PDF exception, are swallowed
         * by the provider.
         */
        fun addFileToIndex(file: File, context: Context) {
            val contentResolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(ID_COLUMN, file.identifier.toString())

            contentResolver.insert(uriBuilder(context).build(), contentValues)
        }

        fun removeFileFromIndex(file: File, context: Context) {
            val contentResolver = context.contentResolver
            // The DocumentSource is built the same way as in addDocumentToIndex, so its uid
            // matches the one the library holds for this file.
            val source = file.uri?.let { DocumentSource(it) } ?: DocumentSource(FileSystemDataProvider(file))
            contentResolver.delete(uriBuilder(context).path(source.uid).build(), null, null)
        }

        fun search(string: String, context: Context, connectionStore: FileSystemConnectionStore) : List<SearchResult> {
            val contentResolver = context.contentResolver
            val searchResults = ArrayList<SearchResult>()
            val notFoundIDs = ArrayList<String>()

            contentResolver.query(uriBuilder(context)
                    .path("$QUERY_PATH/${URLEncoder.encode(string, "UTF-8")}")
                    .build(), null, null, null, null)?.use { cursor ->
                processSearchResults(cursor, connectionStore, searchResults, notFoundIDs)
            }

            // Cleanup of stale index entries runs on the io scheduler and is not awaited, so the
            // results are returned before those deletions finish.
            Completable.fromCallable {
                removeUnresolvedEntries(notFoundIDs, contentResolver, context)
            }.subscribeOn(Schedulers.io()).subscribe()

            return searchResults
        }

        /**
         * Each row is resolved back to a File through its connection with blocking calls. A row
         * that fails at any step contributes its library UID from column 5 to notFoundIDs instead
         * of a result.
         */
        private fun processSearchResults(cursor: Cursor, connectionStore: FileSystemConnectionStore, searchResults: MutableList<SearchResult>, notFoundIDs: MutableList<String>) {
            while (cursor.moveToNext()) {
                try {
                    val identifier = ResourceIdentifier(cursor.getString(0))
                    val connection = connectionStore.getConnectionWithIdentifier(identifier.connectionIdentifier).blockingGet() as FileSystemConnection
                    val resource = connection.getResource(identifier).blockingGet() as File
                    val page = cursor.getInt(1) // 0 indexed page
                    val text = cursor.getString(2)
                    val matchStart = cursor.getInt(3)
                    val matchEnd = cursor.getInt(4)

                    // Because one ellipsis character is prepended, the match offsets are shifted
                    // by one. For example, a match from 4 to 9 in the raw text is bolded from 5 to
                    // 10.
                    val previewText = "\u2026" + text.trim() + "\u2026"

                    val highlightedPreviewText = SpannableString(previewText)
                    highlightedPreviewText.setSpan(StyleSpan(Typeface.BOLD), matchStart + 1, matchEnd + 1, 0)

                    searchResults.add(SearchResult(resource, highlightedPreviewText, page, SearchResult.Kind.TEXT))
                } catch (e: Exception) {
                    // The document referenced by the index could not be resolved.
                    notFoundIDs.add(cursor.getString(5))
                }
            }
        }

        /**
         * Each ID is a library UID, sent as a single path segment that delete passes to
         * removeDocuments.
         */
        private fun removeUnresolvedEntries(unresolvedIDs: ArrayList<String>, contentResolver: ContentResolver, context: Context) {
            for (id in unresolvedIDs) {
                contentResolver.delete(uriBuilder(context)
                        .path(id)
                        .build(), null, null)
            }
        }

        private fun uriBuilder(context: Context): Uri.Builder {
            return Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(context.packageName + ".fts")
        }

    }

    /**
     * Assigned in onCreate only when a context exists. Any query or update before that would hit
     * an uninitialized lateinit.
     */
    private lateinit var uriMatcher: UriMatcher

    val connectionStore: FileSystemConnectionStore by inject()

    /**
     * Starts false, so insert requests are dropped until a client marks the service active through
     * update.
     */
    private var isServiceActive = false
    lateinit var preferences: SharedPreferences

    /**
     * The library is built on first access, not in onCreate. That first access also initializes
     * the SDK and registers this provider for indexing callbacks.
     */
    private val pdfLibrary: PdfLibrary by lazy {
        createPdfLibrary(context ?: error("Can't init full text search library because context is null."))
    }

    /**
     * Files waiting to be handed to the library. This is a concurrent set touched from provider
     * calls, io-scheduler work and library callbacks, and duplicate files collapse into one entry.
     */
    private val queuedDocuments = Collections.newSetFromMap(ConcurrentHashMap<File, Boolean>())
    /**
     * Count of finished documents, used only to persist the queue after every 15th one.
     */
    private var filesProcessed = 0


    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return when(uriMatcher.match(uri)) {
            QUERY_ID -> {
                // Segment 0 is "query" and segment 1 is the URL-encoded search text that the
                // companion's search produced.
                val query = java.net.URLDecoder.decode(uri.pathSegments[1], "UTF-8")
                performSearch(query)
            }
            ENABLED_ID ->
                MatrixCursor(arrayOf(ENABLED_PATH), 1).apply { addRow(arrayOf(if (isIndexingEnabled()) 1 else 0)) }
            STATISTICS_ID ->
                getStatistics()
            else -> {
                throw IllegalArgumentException("Invalid URI provided")
            }
        }
    }

    /**
     * Every URI reports the same MIME type, including the ones that query rejects.
     */
    override fun getType(uri: Uri): String? {
        return "vnd.android.cursor.item"
    }

    /**
     * The URI is ignored: only the ID value is used. Any failure, from identifier parsing,
     * connection lookup, casting or a non-PDF file, leaves the file unqueued and still returns
     * null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values ?: return null

        try {
            val identifier = ResourceIdentifier(values.getAsString(ID_COLUMN))
            val connection = connectionStore.getConnectionWithIdentifier(identifier.connectionIdentifier).blockingGet() as FileSystemConnection
            queueFileForIndexing(connection.getResource(identifier).blockingGet() as File)
        } catch (e: Exception) {
            // Ignored - the file simply isn't queued for indexing.
        }

        return null
    }

    /**
     * The result is always 0. A URI that matches neither code is ignored silently.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        values ?: return 0
        when (uriMatcher.match(uri)) {
            ENABLED_ID -> {
                val enabled = values.getAsBoolean(ENABLED_PATH)
                val preferencesEditor = preferences.edit()
                preferencesEditor.putBoolean(ENABLED_PATH, enabled)
                preferencesEditor.apply()

                // Disabling wipes all three stores of indexing state: the library index, the
                // in-memory set and the saved queue file. Re-enabling therefore starts from
                // nothing.
                if (!enabled) {
                    pdfLibrary.clearIndex()
                    queuedDocuments.clear()
                    context?.filesDir?.let { it.resolve(QUEUE_STATE_FILE) }?.delete()
                }

            }
            // A missing value fails the non-null assertion here.
            SERVICE_ACTIVE_ID -> setServiceActive(values.getAsBoolean(SERVICE_ACTIVE_PATH)!!)
        }

        return 0
    }

    /**
     * The matcher is not consulted, so the first path segment of any URI is taken as a library UID
     * to remove.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val uid = uri.pathSegments[0]
        pdfLibrary.removeDocuments(listOf(uid))

        return 0
    }

    /**
     * Returns true even when no context is available, in which case preferences and uriMatcher
     * stay unset.
     */
    override fun onCreate(): Boolean {
        context?.let {
            // Make sure the library folder exists
            it.filesDir.resolve(LIBRARY_FOLDER).mkdirs()

            // Prepare the preferences
            preferences = it.getSharedPreferences(FTS_PREFERENCES_FILE, Context.MODE_PRIVATE)

            val matcher = UriMatcher(UriMatcher.NO_MATCH)
            val authority = it.packageName + ".fts"

            matcher.addURI(authority, QUERY_PATH + "/*", QUERY_ID)
            matcher.addURI(authority, ENABLED_PATH, ENABLED_ID)
            matcher.addURI(authority, STATISTICS_PATH, STATISTICS_ID)
            matcher.addURI(authority, SERVICE_ACTIVE_PATH, SERVICE_ACTIVE_ID)

            uriMatcher = matcher
        }

        return true
    }

    private fun createPdfLibrary(context: Context) : PdfLibrary {
        val koinApplication = GlobalContext.get()

        // The license string is looked up from the global Koin container under the
        // "PSPDFKitLicense" qualifier before the library is opened.
        Nutrient.initialize(context, InitializationOptions(koinApplication.get<String>(named("PSPDFKitLicense"))))

        // Get file pointing to our library.
        val library = PdfLibrary(getLibraryFile(context).canonicalPath)
        // Registering here is what drives queue refilling through onStartIndexingDocument and
        // onFinishIndexingDocument.
        library.addLibraryIndexingListener(this)

        return library
    }

    private fun addDocumentToIndex(file: File) {
        if (isIndexingEnabled() && isServiceActive) {
            val source = file.uri?.let { DocumentSource(it) } ?: DocumentSource(FileSystemDataProvider(file))
            // The file's identifier string is stored as metadata bytes. performSearch reads it
            // back with getMetadataForUID to map hits to files.
            pdfLibrary.enqueueDocumentSourcesWithMetadata(listOf(Pair(source, file.identifier.toString().toByteArray())))
        }
    }

    /**
     * Throws when the identifier cannot be resolved or cast; restoreQueueFromFile catches this per
     * entry.
     */
    private fun addDocumentToQueue(identifier: String) {
        val resourceIdentifier =  ResourceIdentifier(identifier)
        val connection = connectionStore.getConnectionWithIdentifier(resourceIdentifier.connectionIdentifier).blockingGet() as FileSystemConnection
        queuedDocuments.add(connection.getResource(resourceIdentifier).blockingGet() as File)
    }

    /**
     * The counterpart to saveQueue. Loads the queue from the save file.
     */
    private fun restoreQueueFromFile() {
        val queueStateFile = context?.filesDir?.let { it.resolve(QUEUE_STATE_FILE) }

        if (queueStateFile != null && queueStateFile.exists()) {
            // An unreadable file is deleted, so a corrupt queue is dropped entirely and not
            // retried.
            val queue = try {
                JSONArray(queueStateFile.readText())
            } catch (e: JSONException) {
                queueStateFile.delete()
                return
            }

            for (i in 0 until queue.length()) {
                try {
                    addDocumentToQueue(queue.getString(i))
                } catch (e: Exception) {
                    // Entries that can't be resolved anymore are skipped.
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun restoreQueue() {
        // The file is read off the main thread, and the set is pushed to the library only after
        // reading completes.
        Completable.fromCallable { restoreQueueFromFile() }
            .subscribeOn(Schedulers.io())
            .subscribe { fillDocumentIndexingQueue() }
    }

    /**
     * Saves the queue so it can be restored later.
     */
    private fun saveQueue() {
        // A snapshot is taken, then the file is overwritten with a compact JSON array of
        // identifier strings, the format restoreQueueFromFile expects.
        val queue = queuedDocuments.toList()
        val array = JSONArray()
        queue.forEach { array.put(it.identifier.toString()) }

        context?.let {
            val directory = it.filesDir.resolve(LIBRARY_FOLDER)
            directory.mkdirs()

            val queueStateFile = it.filesDir.resolve(QUEUE_STATE_FILE)
            queueStateFile.writeText(array.toString(0))
        }
    }

    /**
     * With 14 UIDs queued in the library another document may be handed over. At 15 the loop in
     * fillDocumentIndexingQueue stops and waits for the next callback.
     */
    private fun shouldIndexMoreDocuments() : Boolean {
        // Limit how many documents are given to the library at once.
        return (pdfLibrary.queuedUIDs.size < 15) && isServiceActive && isIndexingEnabled()

    }

    private fun fillDocumentIndexingQueue() {
        while (shouldIndexMoreDocuments() && queuedDocuments.isNotEmpty()) {
            // The null check covers the set being emptied by another thread between the isNotEmpty
            // test and this read.
            val document = queuedDocuments.firstOrNull()

            if (document != null) {
                queuedDocuments.remove(document)
                addDocumentToIndex(document)
            }
        }

        // Once nothing waits locally, the saved queue is stale. Deleting it and notifying the
        // statistics URI lets observers re-read the counts.
        if (queuedDocuments.isEmpty()) {
            val queueStateFile = context?.filesDir?.let { it.resolve(QUEUE_STATE_FILE) }
            queueStateFile?.delete()

            // We have deleted the queue state, so broadcast a status update.
            context?.contentResolver?.notifyChange(getIndexingStatusUri(context!!), null)
        }
    }

    private fun getStatistics(): Cursor {
        return MatrixCursor(arrayOf("indexed", "toIndex"), 1).apply {
            // "toIndex" adds local and library-queued work. For example, 3 waiting here plus 12
            // queued in the library gives 15.
            addRow(arrayOf(pdfLibrary.size(), queuedDocuments.size + pdfLibrary.queuedUIDs.size))
        }
    }

    private fun isIndexingEnabled() : Boolean {
        // Indexing counts as enabled until a client explicitly stores false.
        return preferences.getBoolean(ENABLED_PATH, true)
    }

    // region Search

    private fun performSearch(string: String): Cursor {
        // The latch turns the library's asynchronous search into a blocking call. The provider
        // waits at most 15 seconds for onSearchPreviewsGenerated and then returns whatever rows
        // the cursor holds.
        val countDownLatch = CountDownLatch(1)
        val cursor = MatrixCursor(arrayOf(ID_COLUMN, PAGE_COLUMN, TEXT_COLUMN, MATCH_START_COLUMN, MATCH_END_COLUMN, UID_COLUMN))

        // If the indexing is not enabled then it's clear there can't be any results from the search.
        if (!isIndexingEnabled()) {
            return cursor
        }

        pdfLibrary.search(string, QueryOptions.Builder().generateTextPreviews(true).build(), object: QueryResultListener {
            override fun onSearchCompleted(query: String, queryPage: MutableMap<String, MutableSet<Int>>) { /* NO-OP */ }

            override fun onSearchPreviewsGenerated(query: String, previewResults: MutableMap<String, Set<QueryPreviewResult>>) {
                for ((uid, results) in previewResults) {
                    try {
                        // A UID without metadata yields an empty identifier. If that or any row
                        // step throws, the document is removed from the library.
                        val id = String(pdfLibrary.getMetadataForUID(uid) ?: ByteArray(0))
                        val identifier = ResourceIdentifier(id)

                        for (previewResult in results) {
                            val values = arrayOfNulls<Any>(cursor.columnCount)
                            values[0] = identifier.toString()
                            values[1] = previewResult.pageIndex
                            values[2] = previewResult.previewText
                            values[3] = previewResult.rangeInPreviewText.startPosition
                            values[4] = previewResult.rangeInPreviewText.endPosition
                            values[5] = uid

                            cursor.addRow(values)
                        }
                    } catch (error: Exception) {
                        pdfLibrary.removeDocuments(listOf(uid))
                    }
                }

                countDownLatch.countDown()
            }
        })

        countDownLatch.await(15, TimeUnit.SECONDS)

        return cursor
    }

    // endregion

    // region Document index callbacks.

    @SuppressLint("CheckResult")
    private fun queueFileForIndexing(file: File) {
        // Requests made while indexing is disabled or the service is inactive do nothing, and no
        // PDF check runs either.
        if (isIndexingEnabled() && isServiceActive) {
            if (file.mimeType == "application/pdf") {
                // A remote file that is not downloaded yet is watched instead. Once its status
                // reads DOWNLOADED, this method runs again and takes the local branch.
                if (file is RemoteFileSystemResource && file.syncStatus != RemoteFileSystemResource.SyncStatus.DOWNLOADED) {
                    file.observeChanges()
                        .filter { file.syncStatus == RemoteFileSystemResource.SyncStatus.DOWNLOADED }
                        .subscribeOn(Schedulers.io())
                        .subscribe {
                            if (file.syncStatus == RemoteFileSystemResource.SyncStatus.DOWNLOADED) {
                                queueFileForIndexing(file)
                            }
                        }
                } else {
                    // Add the file to the queue and let the queue process it.
                    queuedDocuments.add(file)
                    fillDocumentIndexingQueue()
                }
            } else {
                // The exception is caught by insert, so a non-PDF file is never queued.
                throw IllegalArgumentException("The supplied file doesn't seem to be a PDF.")
            }
        }
    }

    /**
     * Each start frees room under the library's 15-UID cap, so the queue is topped up and
     * observers are told the counts changed.
     */
    override fun onStartIndexingDocument(uid: String) {
        fillDocumentIndexingQueue()

        context?.let {
            it.contentResolver?.notifyChange(getIndexingStatusUri(it), null)
        }
    }

    override fun onPageIndexed(uid: String, pageIndex: Int, reason: String) { /* NO-OP */ }

    override fun onFinishIndexingDocument(uid: String, indexRemoved: Boolean) {
        fillDocumentIndexingQueue()
        filesProcessed++

        if (filesProcessed % 15 == 0) {
            saveQueue()
        }

        context?.let {
            it.contentResolver?.notifyChange(getIndexingStatusUri(it), null)
        }
    }

    /**
     * Per-page events are switched off, matching the no-op onPageIndexed.
     */
    override fun enableOnPageIndexedEvents(): Boolean = false

    // endregion

    // region Service lifecycle callbacks.

    private fun setServiceActive(serviceActive: Boolean) {
        // Activation restores and resumes the saved queue. Deactivation writes the current set to
        // disk, and further requests are dropped until the service is active again.
        isServiceActive = serviceActive


        // Restore the previous queue from disk
        if (isServiceActive) {
            restoreQueue()
        } else {
            // Save the queue to disk to restore on next service launch
            saveQueue()
        }
    }

    // endregion
}
