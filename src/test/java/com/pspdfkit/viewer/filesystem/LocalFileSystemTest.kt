/*
 * Robolectric tests of LocalFileSystemProvider and PersistedFileSystemConnectionStore, working on
 * a docs folder in the app's files directory. A connection made by the provider lists the folder
 * through its root Directory. The tests filter and sort that listing, resolve resources by
 * identifier, and create, rename and delete a subfolder. The store keeps connections in the
 * database through the DAO and rebuilds them through an ImmutableFileSystemManager holding the one
 * local provider, so a new store over the same DAO sees what an earlier one wrote. The fake
 * analytics records event names in order.
 */
package com.pspdfkit.viewer.filesystem

import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.FileSystemConnectionModel
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import java.util.EnumSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalFileSystemTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val analytics = object : ViewerAnalytics {
        override fun sendEvent(eventName: String, data: Bundle?) { events.add(eventName) }
        override fun setAnalyticsEnabled(enabled: Boolean) {}
    }
    // Covers are not asked for on these paths.
    private val provider = LocalFileSystemProvider(object : DocumentCoverRenderer {
        // Covers go in the cache directory, which also serves as the path outside the connection's
        // root further down.
        override val coverFolder = context.cacheDir
        override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
            throw UnsupportedOperationException()
    }, context)

    /**
     * Calling this again rewrites the same files, and mkdir on an existing folder does nothing, so
     * a second call leaves the same contents.
     */
    private fun folder(): java.io.File = java.io.File(context.filesDir, "docs").apply {
        mkdirs()
        // Eight bytes, the size asserted for b.pdf below.
        resolve("b.pdf").writeText("%PDF-1.4")
        // Capitalized, so the name order is checked across letter case.
        resolve("A.pdf").writeText("%PDF-1.4 longer")
        resolve("notes.txt").writeText("x")
        // A dot-file, which the NONE_HIDDEN_FILES filter drops.
        resolve(".hidden").writeText("x")
        resolve("sub").mkdir()
    }

    @Test
    fun browsesAFolderThroughItsConnection() {
        val root = folder()
        val connection = provider.createConnection("local", "Docs", LocalFileSystemConnectionParameters(root, false))
        val listed = connection.getRootDirectory().blockingGet().list().blockingGet()
        val visible = EnumSet.of(FileSystemResourceFilter.NONE_HIDDEN_FILES).filter(listed)
        // FOLDERS_ON_TOP puts sub ahead of the files, which then follow by name.
        val sorted = FileSystemResourceSorter.NAME.sort(visible, true, EnumSet.of(SortOptions.FOLDERS_ON_TOP))
        assertEquals(listOf("sub", "A.pdf", "b.pdf", "notes.txt"), sorted.map { it.name })
        // This filter keeps folders and PDFs and drops notes.txt and .hidden; sorted() removes any
        // dependence on listing order.
        val pdfs = EnumSet.of(FileSystemResourceFilter.DIRECTORIES_AND_PDF_FILES).filter(listed).map { it.name }.sorted()
        assertEquals(listOf("A.pdf", "b.pdf", "sub"), pdfs)
        val pdf = listed.first { it.name == "b.pdf" } as File
        assertEquals("application/pdf", pdf.mimeType)
        // The size is the file's length in bytes.
        assertEquals(8L, pdf.size)

        // A resource identifier survives its text form and resolves to the same file.
        val again = connection.getResource(ResourceIdentifier(pdf.identifier.toString())).blockingGet()
        assertEquals(pdf, again)
        // A path outside the connection's root is refused.
        val outside = ResourceIdentifier(connection, context.cacheDir.absolutePath)
        // test().await() waits for the Single to end, so the error is checked only after it has
        // arrived.
        connection.getResource(outside).test().await().assertError(IllegalResourceIdentifierException::class.java)
    }

    @Test
    fun createsRenamesAndDeletesInAFolder() {
        val connection = provider.createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder(), false))
        val root = connection.getRootDirectory().blockingGet()
        val created = root.createSubDirectory("New folder").blockingGet()
        assertTrue(root.isChild(created).blockingGet())
        // A second folder with the same name is refused.
        root.createSubDirectory("New folder").test().await().assertError(java.io.IOException::class.java)
        // rename updates the name on the same object in place.
        created.rename("Renamed").blockingAwait()
        assertEquals("Renamed", created.name)
        created.delete().blockingAwait()
        assertEquals(null, root.list().blockingGet().firstOrNull { it.name == "Renamed" })
    }

    @Test
    fun listsAFolderDeletedOnDiskAsEmpty() {
        val connection = provider.createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder(), false))
        val sub = connection.getRootDirectory().blockingGet().list().blockingGet().first { it.name == "sub" } as Directory
        // Removed on disk after its Directory was listed; java.io.File.delete removes only empty
        // folders, and sub is empty.
        java.io.File(context.filesDir, "docs/sub").delete()
        // Listing a vanished folder gives an empty list, not an error.
        assertEquals(emptyList<FileSystemResource>(), sub.list().blockingGet())
    }

    @Test
    fun savedConnectionsComeBackFromTheDatabase() {
        val db = getDb(context)
        // The store turns stored rows back into connections through this manager, which holds only
        // the local provider.
        val manager = ImmutableFileSystemManager(listOf(provider))
        val store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), emptyList(), manager)
        val connection = provider.createConnection("saved", "Saved folder", LocalFileSystemConnectionParameters(folder(), false))
        store.addConnection(connection).blockingAwait()
        // Adding the same identifier twice is refused.
        store.addConnection(connection).test().await().assertError(IllegalArgumentException::class.java)
        store.renameConnection(connection, "Renamed folder").blockingAwait()
        // The refused second add sent no event.
        assertEquals(listOf("create_connection", "rename_connection"), events)

        // A fresh store over the same DAO loads the row written above.
        val reopened = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), emptyList(), manager)
        val loaded = reopened.connections.blockingGet().single()
        assertEquals("saved", loaded.identifier)
        assertEquals("Renamed folder", loaded.name)
        // The rebuilt connection's root is the docs folder again.
        assertEquals("docs", loaded.getRootDirectory().blockingGet().name)

        reopened.removeConnection(loaded).blockingAwait()
        // The removal reached the database: yet another store finds nothing.
        assertTrue(PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), emptyList(), manager)
            .connections.blockingGet().isEmpty())
        db.close()
    }

    @Test
    fun aStoredConnectionThatCannotBeReadLeavesTheOthersLoaded() {
        val db = getDb(context)
        val manager = ImmutableFileSystemManager(listOf(provider))
        val saved = provider.createConnection("saved", "Saved folder", LocalFileSystemConnectionParameters(folder(), false))
        // Rows are written off the main thread, as the database requires.
        Thread {
            // A row built from raw fields rather than from a connection; the store below does not
            // load it.
            db.fileSystemConnectionModelDao().insert(FileSystemConnectionModel("old", "Old folder", provider.identifier, folder().absolutePath))
            db.fileSystemConnectionModelDao().insert(FileSystemConnectionModel(saved))
        }.apply { start() }.join()

        val store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), emptyList(), manager)
        // Only saved is loaded: the old row is skipped without failing the whole load.
        assertEquals(listOf("saved"), store.connections.blockingGet().map { it.identifier })
        db.close()
    }
}
