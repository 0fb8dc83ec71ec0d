/*
 * Builds a root file system over a persisted connection store and checks what its top folder lists
 * and where a new folder goes. The store holds three app connections, one of them hidden, plus one
 * saved by the user. The root lists the saved and the visible connections as entries, shows the
 * hidden connection's files directly and creates new folders inside the hidden connection's
 * folder.
 */
package com.pspdfkit.viewer.filesystem.provider.root

import android.content.Context
import android.os.Bundle
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.saf.ExternalFilesProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RootFileSystemTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun rootListsTheConnectionsAndTheAppDocuments() {
        // Asking for a cover throws, so neither the listing nor the folder creation may render
        // one.
        val provider = LocalFileSystemProvider(object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }, context)
        // The hidden connection's folder, holding one file.
        val internal = java.io.File(context.filesDir, "documents").apply { mkdirs(); resolve("Guide.pdf").writeText("%PDF") }
        val external = java.io.File(context.filesDir, "sdcard").apply { mkdirs() }
        // The app's own documents folder is hidden: its files stand at the root instead.
        val appConnections = listOf(
            LocalFileSystemConnection(context, "internal-documents", { "Documents" }, provider,
                LocalFileSystemConnectionParameters(internal, false), userModifiable = false, hidden = true),
            LocalFileSystemConnection(context, "external-storage", { "Storage" }, provider,
                LocalFileSystemConnectionParameters(external, false), userModifiable = false),
            // The entry that opens the system's file picker.
            ExternalFilesProvider(context).createConnection()
        )
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        val db = getDb(context)
        val store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), appConnections,
            ImmutableFileSystemManager(listOf(provider)))
        // Saved points at the same folder as Storage, yet each shows up as its own entry.
        store.addConnection(provider.createConnection("saved", "Saved", LocalFileSystemConnectionParameters(external, false)))
            .blockingAwait()
        // Every call on the document store throws, so listing and creating a folder at the root
        // must not use it.
        val root = RootFileSystemConnection(RootFileSystemProvider(), unusedDocumentStore(), store)
            .getRootDirectory().blockingGet()

        val listed = root.list().blockingGet()
        val picker = context.getString(com.pspdfkit.viewer.shared.R.string.file_system_connection_external_files)
        // Documents is absent because its connection is hidden; both lists are sorted, so their
        // order is not checked.
        assertEquals(listOf("Guide.pdf", "Saved", "Storage", picker).sorted(), listed.map { it.name }.sorted())
        val saved = listed.first { it.name == "Saved" } as FileSystemConnectionDirectory
        assertEquals("saved", saved.targetConnection.identifier)
        // Creating a folder at the root creates it among the app's documents.
        root.createSubDirectory("New").blockingGet()
        assertEquals(true, internal.resolve("New").isDirectory)
        db.close()
    }

    /**
     * A Proxy sends every call, equals, hashCode and toString included, to the handler, which
     * always throws.
     */
    private fun unusedDocumentStore() = java.lang.reflect.Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(com.pspdfkit.viewer.modules.DocumentStore::class.java)
    ) { _, _, _ -> throw UnsupportedOperationException() } as com.pspdfkit.viewer.modules.DocumentStore
}
