/*
 * Copies a sample PDF from the test assets into the cache directory and indexes it in a PdfLibrary
 * database stored beside it. Each test waits on a latch that the listener's finish callback
 * releases. The first test checks the stored metadata, a search with text previews and the match's
 * position in its preview, and then removal. The second test runs an empty query on a daemon
 * thread, so a search that never returns cannot hang the test, and checks that page 0 is reported.
 * Both tests repeat the same set-up with the same file names.
 */
package com.pspdfkit.document.library

import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.document.DocumentSource
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The full-text index: a queued document is indexed, found by its words with their context, and removed. */
@RunWith(RobolectricTestRunner::class)
class PdfLibraryTest {
    @Test
    fun aQueuedDocumentIsFoundByItsWordsUntilItIsRemoved() {
        val context = RuntimeEnvironment.getApplication()
        Nutrient.initialize(context, null as String?)
        val document = File(context.cacheDir, "notes.pdf")
        // The asset is copied to a real file because the DocumentSource is built from a file Uri.
        context.assets.open("pdfs/Sample Notes.pdf").use { input -> document.outputStream().use { input.copyTo(it) } }
        val library = PdfLibrary(File(context.cacheDir, "library.db").path)
        // One document is queued, so the first finish event releases the wait.
        val indexed = CountDownLatch(1)
        library.addLibraryIndexingListener(object : LibraryIndexingListener {
            override fun onStartIndexingDocument(uid: String) = Unit
            override fun onPageIndexed(uid: String, pageIndex: Int, reason: String) = Unit
            override fun onFinishIndexingDocument(uid: String, indexRemoved: Boolean) = indexed.countDown()
            // Returning false means per-page events are not requested; only the finish callback
            // matters here.
            override fun enableOnPageIndexedEvents() = false
        })
        val source = DocumentSource(Uri.fromFile(document))
        // Pairs the source with the metadata bytes "notes", which are then read back under the
        // source's uid.
        library.enqueueDocumentSourcesWithMetadata(listOf(source to "notes".toByteArray()))
        // await returns false once the 20 seconds run out, which fails the assertion rather than
        // blocking forever.
        assertTrue(indexed.await(20, TimeUnit.SECONDS))
        assertEquals(1, library.size())
        assertEquals("notes", String(library.getMetadataForUID(source.uid)!!))

        val previews = mutableMapOf<String, Set<QueryPreviewResult>>()
        // The query is upper case, yet the match found is the lower-case "highlighting", so
        // matching ignores case.
        library.search("HIGHLIGHTING", QueryOptions.Builder().generateTextPreviews(true).build(), object : QueryResultListener {
            override fun onSearchCompleted(query: String, queryPage: MutableMap<String, MutableSet<Int>>) = Unit
            // The assertions right after search read this map, so they rely on the previews being
            // delivered before search returns.
            override fun onSearchPreviewsGenerated(query: String, previewResults: MutableMap<String, Set<QueryPreviewResult>>) {
                previews.putAll(previewResults)
            }
        })
        // getValue throws if the document has no previews, and single() demands exactly one match.
        val match = previews.getValue(source.uid).single()
        assertEquals(0, match.pageIndex)
        val range = match.rangeInPreviewText
        // The range's start and end are used as substring bounds, with the end exclusive.
        assertEquals("highlighting", match.previewText.substring(range.startPosition, range.endPosition))

        library.removeDocuments(listOf(source.uid))
        assertEquals(0, library.size())
    }

    @Test
    fun anEmptyQueryFindsEveryPageAndEnds() {
        val context = RuntimeEnvironment.getApplication()
        Nutrient.initialize(context, null as String?)
        val document = File(context.cacheDir, "notes.pdf")
        context.assets.open("pdfs/Sample Notes.pdf").use { input -> document.outputStream().use { input.copyTo(it) } }
        val library = PdfLibrary(File(context.cacheDir, "library.db").path)
        val indexed = CountDownLatch(1)
        library.addLibraryIndexingListener(object : LibraryIndexingListener {
            override fun onStartIndexingDocument(uid: String) = Unit
            override fun onPageIndexed(uid: String, pageIndex: Int, reason: String) = Unit
            override fun onFinishIndexingDocument(uid: String, indexRemoved: Boolean) = indexed.countDown()
            override fun enableOnPageIndexedEvents() = false
        })
        val source = DocumentSource(Uri.fromFile(document))
        library.enqueueDocumentSourcesWithMetadata(listOf(source to "notes".toByteArray()))
        assertTrue(indexed.await(20, TimeUnit.SECONDS))

        val found = mutableMapOf<String, Set<Int>>()
        val search = thread(isDaemon = true) {
            library.search("", QueryOptions.Builder().generateTextPreviews(true).build(), object : QueryResultListener {
                // Written on the search thread and read only after join, once the thread has
                // ended.
                override fun onSearchCompleted(query: String, queryPage: MutableMap<String, MutableSet<Int>>) = found.putAll(queryPage)
                override fun onSearchPreviewsGenerated(query: String, previewResults: MutableMap<String, Set<QueryPreviewResult>>) = Unit
            })
        }
        // Waits at most 10 seconds; the isAlive check then tells a finished search from one that
        // is still running.
        search.join(10_000)
        assertFalse("the search ends", search.isAlive)
        assertTrue(0 in found.getValue(source.uid))
    }
}
