package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.DocumentsContract
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.AppDatabase
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.saf.StorageAccessTreeFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AddConnectionActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase
    private lateinit var store: FileSystemConnectionStore
    private var controller: ActivityController<AddConnectionActivity>? = null

    @Before
    fun setUp() {
        FolderDocumentsProvider.folder = java.io.File(context.filesDir, "Papers").apply { mkdirs(); resolve("Report.pdf").writeText("%PDF-1.4") }
        Robolectric.setupContentProvider(FolderDocumentsProvider::class.java, FolderDocumentsProvider.AUTHORITY)
        db = getDb(context)
        val covers = object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }
        val fileSystemManager = ImmutableFileSystemManager(listOf(StorageAccessTreeFileSystemProvider(covers, context)))
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), emptyList(), fileSystemManager)
        stopKoin()
        startKoin {
            modules(module {
                single<FileSystemManager> { fileSystemManager }
                single { store }
                single { db.fileSystemMountPointModelDao() }
                single<ErrorReporter> {
                    object : ErrorReporter {
                        override fun initializeBugReporting(application: android.app.Application, enabled: Boolean) {}
                        override fun reportException(throwable: Throwable) = throw throwable
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        stopKoin()
        db.close()
    }

    @Test
    fun aFolderPickedInTheSystemPickerIsAddedAsAConnection() {
        val activity = Robolectric.buildActivity(AddConnectionActivity::class.java).also { controller = it }.setup().get()
        val list = activity.findViewById<RecyclerView>(com.pspdfkit.viewer.filesystem.R.id.recyclerView)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        val tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree))
        repeat(50) { if (!activity.isFinishing) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

        assertTrue(activity.isFinishing)
        val connection = store.connections.blockingGet().single()
        assertEquals("Papers", connection.name)
        val listed = connection.getRootDirectory().blockingGet().list().blockingGet()
        assertEquals(listOf("Report.pdf"), listed.map { it.name })
    }
}
