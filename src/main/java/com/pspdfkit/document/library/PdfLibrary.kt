/*
 * Indexes the page text of documents into a SQLite database and searches it with LIKE. Enqueuing
 * records each source in a uid-keyed queue map and schedules one job per source on a single
 * background thread. Each job opens the document, extracts the text of every page, replaces the
 * uid's rows in one transaction, then drops the uid from the queue and notifies the listeners. A
 * document that fails is removed from the index. Search runs on the caller's thread and reports
 * matching pages and, if asked, previews.
 */
package com.pspdfkit.document.library

import android.database.sqlite.SQLiteDatabase
import com.pspdfkit.datastructures.Range
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.internal.model.InternalPdfDocument
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * A full-text index of documents, kept in the SQLite database at [path]: each document's page
 * texts under its uid, with the metadata it was queued with. Queued documents are indexed one at a
 * time on a background thread.
 */
class PdfLibrary(path: String) {
    private val database = SQLiteDatabase.openOrCreateDatabase(path, null).apply {
        // documents keeps one row per uid, so re-indexing replaces the metadata, while pages has
        // no key and relies on index deleting a uid's rows before inserting.
        execSQL("CREATE TABLE IF NOT EXISTS documents (uid TEXT PRIMARY KEY, metadata BLOB)")
        execSQL("CREATE TABLE IF NOT EXISTS pages (uid TEXT, page INTEGER, text TEXT)")
    }
    /**
     * Copy-on-write because the indexer thread iterates the listeners while callers may add to
     * them.
     */
    private val listeners = CopyOnWriteArrayList<LibraryIndexingListener>()
    /**
     * Guarded by its own monitor; a uid queued twice keeps only the latest source and metadata.
     */
    private val queue = LinkedHashMap<String, Pair<DocumentSource, ByteArray?>>()
    /**
     * One thread, so documents are indexed one after another in enqueue order.
     */
    private val indexer = Executors.newSingleThreadExecutor()

    /** The uids of the documents waiting to be indexed. */
    val queuedUIDs: Set<String>
        get() = synchronized(queue) { queue.keys.toSet() }

    fun addLibraryIndexingListener(listener: LibraryIndexingListener) {
        listeners.add(listener)
    }

    fun enqueueDocumentSourcesWithMetadata(sources: List<Pair<DocumentSource, ByteArray?>>) {
        for (source in sources) {
            val uid = source.first.uid
            synchronized(queue) { queue[uid] = source }
            indexer.execute { index(uid) }
        }
    }

    private fun index(uid: String) {
        // A job finds no entry once an earlier job for the same uid, or clearIndex, has removed
        // it, and then returns without notifying anyone.
        val (source, metadata) = synchronized(queue) { queue[uid] } ?: return
        listeners.forEach { it.onStartIndexingDocument(uid) }
        var removed = false
        try {
            val document = InternalPdfDocument.open(source)
            // All texts are read before the transaction starts, so a failure while extracting
            // leaves the database unchanged until the catch removes the uid.
            val texts = (0 until document.pageCount).map { document.getPageText(it) }
            database.beginTransaction()
            try {
                database.delete("pages", "uid = ?", arrayOf(uid))
                database.execSQL("INSERT OR REPLACE INTO documents (uid, metadata) VALUES (?, ?)", arrayOf(uid, metadata))
                texts.forEachIndexed { page, text ->
                    database.execSQL("INSERT INTO pages (uid, page, text) VALUES (?, ?, ?)", arrayOf(uid, page, text))
                    // Listeners hear about each page inside the transaction, before it commits.
                    listeners.filter { it.enableOnPageIndexedEvents() }.forEach { it.onPageIndexed(uid, page, "indexed") }
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        } catch (e: Exception) {
            // Any failure, including one inside the transaction, which then rolls back, also
            // deletes the uid's earlier pages and metadata.
            removeDocuments(listOf(uid))
            removed = true
        }
        // Removed only after the database work, so queuedUIDs still lists a document while it is
        // being indexed.
        synchronized(queue) { queue.remove(uid) }
        listeners.forEach { it.onFinishIndexingDocument(uid, removed) }
    }

    /** The number of indexed documents. */
    fun size(): Int = database.rawQuery("SELECT COUNT(*) FROM documents", null).use { it.moveToFirst(); it.getInt(0) }

    fun getMetadataForUID(uid: String): ByteArray? =
        database.rawQuery("SELECT metadata FROM documents WHERE uid = ?", arrayOf(uid)).use { if (it.moveToFirst()) it.getBlob(0) else null }

    fun removeDocuments(uids: List<String>) {
        for (uid in uids) {
            database.delete("pages", "uid = ?", arrayOf(uid))
            database.delete("documents", "uid = ?", arrayOf(uid))
        }
    }

    fun clearIndex() {
        synchronized(queue) { queue.clear() }
        database.delete("pages", null, null)
        database.delete("documents", null, null)
    }

    /** Finds the pages whose text holds [query], ignoring case; reports them, then their previews if asked. */
    fun search(query: String, options: QueryOptions, listener: QueryResultListener) {
        val pages = mutableMapOf<String, MutableSet<Int>>()
        val previews = mutableMapOf<String, MutableSet<QueryPreviewResult>>()
        // Backslash is escaped first, then % and _, so they match literally under ESCAPE '\'; for
        // example, 50%_off becomes %50\%\_off%.
        val pattern = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
        database.rawQuery("SELECT uid, page, text FROM pages WHERE text LIKE ? ESCAPE '\\'", arrayOf(pattern)).use { cursor ->
            while (cursor.moveToNext()) {
                val uid = cursor.getString(0)
                val page = cursor.getInt(1)
                val text = cursor.getString(2)
                pages.getOrPut(uid) { mutableSetOf() }.add(page)
                // An empty query gives the pattern %%, which matches every page, but it yields no
                // previews because -1 skips the loop.
                var at = if (query.isEmpty()) -1 else text.indexOf(query, ignoreCase = true)
                while (at >= 0) {
                    // With a query of length 4 at index 10 of a 100-character text, start is 0,
                    // end is 44 and the range is (10, 4); at index 50, start is 20, end is 84 and
                    // the range is (30, 4).
                    val start = maxOf(0, at - PREVIEW_CONTEXT)
                    val end = minOf(text.length, at + query.length + PREVIEW_CONTEXT)
                    previews.getOrPut(uid) { mutableSetOf() }.add(QueryPreviewResult(page, text.substring(start, end), Range(at - start, query.length)))
                    // The search resumes after the match, so overlapping matches are skipped: "aa"
                    // in "aaa" gives a preview at 0 only.
                    at = text.indexOf(query, at + query.length, ignoreCase = true)
                }
            }
        }
        // Pages are reported before previews, and both maps are keyed by uid.
        listener.onSearchCompleted(query, pages)
        if (options.generateTextPreviews) listener.onSearchPreviewsGenerated(query, previews.toMutableMap())
    }

    private companion object {
        /** Characters of text kept on each side of a match in its preview. */
        const val PREVIEW_CONTEXT = 30
    }
}
