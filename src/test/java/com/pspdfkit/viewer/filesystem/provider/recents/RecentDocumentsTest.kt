package com.pspdfkit.viewer.filesystem.provider.recents

import android.os.Bundle
import com.pspdfkit.Nutrient
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManager
import com.pspdfkit.viewer.documents.shortcuts.AppShortcutManagerImpl
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.DatabaseDocumentStore
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import com.pspdfkit.viewer.modules.DocumentStore
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecentDocumentsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = getDb(context)

    @After
    fun tearDown() {
        stopKoin()
        db.close()
    }

    @Test
    fun aViewedDocumentIsListedAmongTheRecentsUntilTheyAreCleared() {
        Nutrient.initialize(context, null as String?)
        val folder = java.io.File(context.filesDir, "docs").apply { mkdirs() }
        context.assets.open("pdfs/Getting Started.pdf").use { input -> folder.resolve("Guide.pdf").outputStream().use { input.copyTo(it) } }
        val local = LocalFileSystemProvider(object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }, context)
        val documents = local.createConnection("internal-documents", "Documents", LocalFileSystemConnectionParameters(folder, false))
        val recentsProvider = RecentDocumentsFileSystemProvider(context)
        val recents = RecentDocumentsConnection(recentsProvider, context)
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        val connectionStore = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), listOf(documents, recents),
            ImmutableFileSystemManager(listOf(local, recentsProvider)))
        stopKoin() // in place of the application's container
        startKoin { modules(module {
            single<FileSystemConnectionStore> { connectionStore }
            single { db.documentModelDao() }
            single<AppShortcutManager> { AppShortcutManagerImpl(context, connectionStore) }
            single<DocumentStore> { DatabaseDocumentStore(context) }
        }) }
        val documentStore = org.koin.java.KoinJavaComponent.get<DocumentStore>(DocumentStore::class.java)
        val guide = documents.getRootDirectory().blockingGet().list().blockingGet().single() as File

        documentStore.markDocumentViewed(guide, Instant.now()).blockingAwait()
        val recentsFolder = recents.getRootDirectory().blockingGet()
        assertEquals(listOf("Guide.pdf"), recentsFolder.list().blockingGet().map { it.name })

        documentStore.clearRecentDocuments().blockingAwait()
        assertEquals(emptyList<String>(), recentsFolder.list().blockingGet().map { it.name })
    }
}
