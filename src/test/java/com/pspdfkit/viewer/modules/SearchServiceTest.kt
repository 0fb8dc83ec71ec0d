/*
 * Runs SearchServiceImpl over one local connection kept in the persisted connection store, with a
 * full-text index that finds nothing, so every result comes from the name search. A search
 * everywhere must find both report files whatever their letter case, a search in old only the one
 * inside it, and a search for a text file name nothing. Each search sends one analytics event
 * whose search_type is recorded. await() subscribes on the io scheduler and drains the main looper
 * until the result list arrives.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.fts.FTSManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val searchTypes = mutableListOf<String?>()

    /**
     * Polls every 10 ms for up to 30 s. single() fails if more than one list arrived, and the
     * AssertionError below covers no list at all.
     */
    private fun <T : Any> await(single: Single<T>): T {
        val observer = single.subscribeOn(Schedulers.io()).test()
        // The file name search hands its results over on the main thread.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (observer.values().isNotEmpty()) return observer.values().single()
            Thread.sleep(10)
        }
        throw AssertionError("no search result")
    }

    @Test
    fun findsDocumentsByNameInTheConnections() {
        val provider = LocalFileSystemProvider(object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }, context)
        // Report.pdf and old/report.pdf both match report.pdf when case is ignored; notes.txt is
        // not a PDF; old is the folder for the scoped search.
        val docs = java.io.File(context.filesDir, "docs").apply {
            mkdirs()
            resolve("Report.pdf").writeText("%PDF")
            resolve("notes.txt").writeText("x")
            resolve("old").mkdir()
            resolve("old/report.pdf").writeText("%PDF")
        }
        val connection = LocalFileSystemConnection(context, "docs", { "Docs" }, provider, LocalFileSystemConnectionParameters(docs, false))
        val analytics = object : ViewerAnalytics {
            // Only the search_type entry of each event is kept, null when an event has none.
            override fun sendEvent(eventName: String, data: Bundle?) { searchTypes.add(data?.getString("search_type")) }
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        // The store uses the app's real database DAO, the one connection and a manager that knows
        // only the local provider.
        val store = PersistedFileSystemConnectionStore(analytics, getDb(context).fileSystemConnectionModelDao(), listOf(connection),
            ImmutableFileSystemManager(listOf(provider)))
        // The full-text index has no matches here; the names are found in the connections.
        val fts = object : FTSManager {
            override fun addDocumentToIndex(file: File) {}
            override fun removeDocumentFromIndex(file: File) {}
            override fun search(query: String, directory: Directory?): Single<List<SearchResult>> = Single.just(emptyList())
            override val indexingStatus get() = throw UnsupportedOperationException()
        }
        val errors = object : ErrorReporter {
            override fun initializeBugReporting(application: android.app.Application, enabled: Boolean) {}
            // Rethrowing turns any error reported by the service into a test failure instead of a
            // silent one.
            override fun reportException(throwable: Throwable) = throw throwable
        }
        val service = SearchServiceImpl(context, store, fts, analytics, errors)

        val everywhere = await(service.search("report.pdf", null))
        // Sorting by first character fixes the order: 'R' (82) comes before 'r' (114), whatever
        // order the results arrive in.
        assertEquals(listOf("Report.pdf", "report.pdf"), everywhere.map { it.file.name }.sortedBy { it.first() })
        assertEquals(setOf(SearchResult.Kind.DOCUMENT), everywhere.map { it.kind }.toSet())

        // Taken from a fresh listing of the connection's root.
        val old = connection.getRootDirectory().blockingGet().list().blockingGet().first { it.name == "old" } as Directory
        val inFolder = await(service.search("report.pdf", old))
        assertEquals(listOf("report.pdf"), inFolder.map { it.file.name })
        // A text file of the same name is no search result.
        assertEquals(emptyList<String>(), await(service.search("notes.txt", null)).map { it.file.name })
        // One event per search: global with no directory, inside_folder for old, and global again
        // for notes.txt.
        assertEquals(listOf("global", "inside_folder", "global"), searchTypes)
    }
}
