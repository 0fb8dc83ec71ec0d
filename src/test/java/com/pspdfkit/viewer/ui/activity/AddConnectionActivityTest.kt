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
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.saf.StorageAccessTreeFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pspdfkit.viewer.filesystem.provider.root.RootFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.root.RootFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.saf.StorageAccessTreeFileSystemConnectionParameters
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.modules.FileActionsImpl
import com.pspdfkit.viewer.modules.fts.FTSManager
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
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
        // Material keeps its snackbar queue in a static: a notice left by an earlier test would hold this one back.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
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
        // The app's own documents, which the root lists beside the connections.
        val documents = LocalFileSystemConnection(context, "internal-documents", { "Documents" }, LocalFileSystemProvider(covers, context),
            LocalFileSystemConnectionParameters(java.io.File(context.filesDir, "documents").apply { mkdirs() }, false), userModifiable = false, hidden = true)
        store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), listOf(documents), fileSystemManager)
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

    /** The connections added through the system picker. */
    private fun picked() = store.connections.blockingGet().filter { it.identifier.startsWith("saf-tree-") }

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
        val connection = picked().single()
        assertEquals("Papers", connection.name)
        val listed = connection.getRootDirectory().blockingGet().list().blockingGet()
        assertEquals(listOf("Report.pdf"), listed.map { it.name })
    }

    /** The root list's actions on a added folder: rename it, then remove it ("unmount"). */
    @Test
    fun anAddedFolderIsRenamedAndRemovedAtTheRoot() {
        val tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root")
        val provider = org.koin.java.KoinJavaComponent.get<FileSystemManager>(FileSystemManager::class.java)
            .fileSystemProviders.first { it is StorageAccessTreeFileSystemProvider }
        store.addConnection(provider.createConnection("saf-tree-root", "Papers", StorageAccessTreeFileSystemConnectionParameters(tree))).blockingAwait()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = host.setup().get()
        val unused = { type: Class<*> -> java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> throw UnsupportedOperationException() } }
        val fileActions = FileActionsImpl(unused(DocumentStore::class.java) as DocumentStore, unused(FTSManager::class.java) as FTSManager)
        fileActions.onResume(activity, activity.findViewById<View>(android.R.id.content)!!)
        val root = RootFileSystemConnection(RootFileSystemProvider(), unused(DocumentStore::class.java) as DocumentStore, store).getRootDirectory().blockingGet()
        fun settle(until: () -> Boolean) = repeat(100) { if (!until()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        fileActions.renameFile(root.list().blockingGet().single { it.name == "Papers" })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        settle { false }
        dialog.findViewById<EditText>(com.pspdfkit.viewer.shared.R.id.text_dialog_text)!!.setText("Reports")
        dialog.findViewById<View>(com.pspdfkit.viewer.shared.R.id.ok_button)!!.performClick()
        settle { picked().single().name == "Reports" }
        assertEquals("Reports", picked().single().name)

        val folder = root.list().blockingGet().single { it.name == "Reports" }
        fileActions.deleteFiles(setOf(folder), com.pspdfkit.viewer.shared.R.string.volume_unmount_success, com.pspdfkit.viewer.shared.R.string.volume_unmount_error)
        // The removal runs once its notice (with its undo action) has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        settle { picked().isEmpty() }
        assertEquals(emptyList<String>(), picked().map { it.name })
        host.pause().stop().destroy()
    }
}
