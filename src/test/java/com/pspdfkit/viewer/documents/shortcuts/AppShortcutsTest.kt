package com.pspdfkit.viewer.documents.shortcuts

import android.content.Intent
import android.os.Bundle
import androidx.core.content.pm.ShortcutManagerCompat
import com.pspdfkit.Nutrient
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.DatabaseDocumentStore
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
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

/** The launcher's shortcuts follow the recent documents: each opened document gets one that views it. */
@RunWith(RobolectricTestRunner::class)
class AppShortcutsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = getDb(context)

    @After
    fun tearDown() {
        stopKoin()
        db.close()
    }

    @Test
    fun anOpenedDocumentGetsAShortcutThatViewsIt() {
        Nutrient.initialize(context, null as String?)
        val folder = java.io.File(context.filesDir, "Documents").apply { deleteRecursively(); mkdirs() }
        PDDocument().use { it.addPage(PDPage()); it.save(java.io.File(folder, "Report.pdf")) }
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        val covers = object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }
        val provider = LocalFileSystemProvider(covers, context)
        val connection = provider.createConnection("internal-documents", "Documents", LocalFileSystemConnectionParameters(folder, false))
        val connectionStore = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), listOf(connection), ImmutableFileSystemManager(listOf(provider)))
        stopKoin()
        startKoin {
            modules(module {
                single { db.documentModelDao() }
                single<AppShortcutManager> { AppShortcutManagerImpl(context, connectionStore) }
            })
        }
        val report = connection.getRootDirectory().blockingGet().list().blockingGet().single() as File

        DatabaseDocumentStore(context).markDocumentViewed(report, Instant.now()).blockingAwait()
        var shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context)
        repeat(50) { if (shortcuts.isEmpty()) { Thread.sleep(20); shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context) } }

        val shortcut = shortcuts.single()
        assertEquals("Report.pdf", shortcut.shortLabel)
        assertEquals(Intent.ACTION_VIEW, shortcut.intent.action)
        assertEquals(report.uri, shortcut.intent.data)
        assertEquals(report.identifier.toString(), shortcut.intent.getStringExtra(AppShortcutManager.EXTRA_SHORTCUT_ID))
    }
}
