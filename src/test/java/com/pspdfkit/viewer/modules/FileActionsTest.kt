/*
 * Drives FileActionsImpl with Robolectric against a real local folder: creating and renaming
 * through its name dialog, copying, moving, and the progress streams of move and delete
 * operations. The listener, the index and the store given here record names into four lists that
 * the tests poll. start() must run first, because root() writes under the activity's files folder
 * and onResume hands the actions their activity and root view. Work finishes off the main thread,
 * so settle() drains the main looper in a loop until a condition holds.
 */
package com.pspdfkit.viewer.modules

import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.provider.local.LocalFile
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.fileactions.DeleteOperation
import com.pspdfkit.viewer.modules.fileactions.FileOperationException
import com.pspdfkit.viewer.modules.fileactions.MoveOperation
import com.pspdfkit.viewer.modules.fts.FTSManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import java.io.InputStream
import java.time.Instant
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.pspdfkit.viewer.shared.R

@RunWith(RobolectricTestRunner::class)
class FileActionsTest {
    private lateinit var activity: AppCompatActivity
    /**
     * Each list collects names in the order the callbacks fire. JUnit builds a new instance per
     * test method, so every test starts with empty lists.
     */
    private val indexed = mutableListOf<String>()
    private val created = mutableListOf<String>()
    private val renamed = mutableListOf<String>()
    private val deleted = mutableListOf<String>()

    // Moving a file moves its recents entry; nothing else of the store is reached on these paths.
    private val documentStore = object : DocumentStore {
        // Completes at once, so any step of a move that marks the document viewed goes through.
        override fun markDocumentViewed(file: File, documentId: Instant): Completable = Completable.complete()
        override fun cacheDocumentMetadata(file: File, directoryName: String?) = throw UnsupportedOperationException()
        override fun getRecentDocuments(connectionStore: FileSystemConnectionStore, limit: Int?) = throw UnsupportedOperationException()
        override val recentsUpdate get() = throw UnsupportedOperationException()
        override fun getDocument(file: File, directoryName: String?) = throw UnsupportedOperationException()
        override fun loadUid(file: File) = throw UnsupportedOperationException()
        override fun getCachedUid(file: File) = throw UnsupportedOperationException()
        override fun getLastOpened(file: File): Maybe<Instant> = Maybe.empty()
        override fun clearRecentDocuments() = throw UnsupportedOperationException()
        // The name is added only when the Completable is subscribed, so an entry in deleted shows
        // the call was run, not just built.
        override fun deleteDocument(file: File): Completable = Completable.fromAction { deleted.add(file.name) }
    }
    /**
     * Copies reach addDocumentToIndex, which records them; removal from the index does nothing;
     * searching and indexing status throw if reached.
     */
    private val fileActions = FileActionsImpl(documentStore, object : FTSManager {
        override fun addDocumentToIndex(file: File) { indexed.add(file.name) }
        override fun removeDocumentFromIndex(file: File) {}
        override fun search(query: String, directory: Directory?) = throw UnsupportedOperationException()
        override val indexingStatus get() = throw UnsupportedOperationException()
    }).apply {
        // Registered once, when the field is built. Only creations and renames are recorded;
        // deletions are ignored.
        addListener(object : FileActions.FileActionsListener {
            override fun onDirectoryCreated(directory: Directory) { created.add(directory.name) }
            override fun onFileDeleted(resource: FileSystemResource) {}
            override fun onFileRenamed(resource: FileSystemResource) { renamed.add(resource.name) }
        })
    }

    /**
     * Writes a.pdf and the folder sub under files/docs and returns the connection's root. Calling
     * it again rewrites the same file and leaves the folder as it is.
     */
    private fun root(): Directory {
        val folder = java.io.File(activity.filesDir, "docs").apply {
            mkdirs()
            resolve("a.pdf").writeText("%PDF-1.4")
            resolve("sub").mkdir()
        }
        val provider = LocalFileSystemProvider(DummyCovers, activity)
        return provider.createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder, false))
            .getRootDirectory().blockingGet()
    }

    private fun start() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        activity = controller.setup().get()
        // The content view serves as the root view the actions are given.
        fileActions.onResume(activity, activity.findViewById<View>(android.R.id.content)!!)
    }

    /** Lets background work finish and the main looper deliver its results. */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun enter(dialog: AlertDialog, text: String) {
        // Setting the text fires the dialog's text watchers, which enable or disable its OK
        // button.
        dialog.findViewById<EditText>(R.id.text_dialog_text)!!.setText(text)
    }

    @Test
    fun createsAFolderThroughTheNameDialog() {
        start()
        val root = root()
        fileActions.createDirectory(root)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val ok = dialog.findViewById<View>(R.id.ok_button)!!
        // The name of an existing child is refused (once the folder's children are listed), and so is a name starting with a dot.
        enter(dialog, "sub")
        settle { !ok.isEnabled }
        assertFalse(ok.isEnabled)
        enter(dialog, ".hidden")
        assertFalse(ok.isEnabled)
        enter(dialog, "Reports")
        // Reports is neither an existing child nor starts with a dot, so the button is on without
        // waiting.
        assertTrue(ok.isEnabled)
        ok.performClick()
        settle { created.isNotEmpty() }
        assertEquals(listOf("Reports"), created)
        // The name is both reported to the listener and created on disk under docs.
        assertTrue(java.io.File(activity.filesDir, "docs/Reports").isDirectory)
    }

    @Test
    fun renamesAFolderThroughTheRenameDialog() {
        start()
        val sub = root().list().blockingGet().first { it.name == "sub" }
        fileActions.renameFile(sub)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        enter(dialog, "Renamed")
        // The name is taken once the folder's siblings are listed.
        settle { dialog.findViewById<View>(R.id.ok_button)!!.isEnabled }
        dialog.findViewById<View>(R.id.ok_button)!!.performClick()
        settle { renamed.isNotEmpty() }
        assertEquals(listOf("Renamed"), renamed)
        assertTrue(java.io.File(activity.filesDir, "docs/Renamed").isDirectory)
    }

    @Test
    fun renamingAFileWithDotsInItsNameKeepsItsExtension() {
        start()
        val root = root()
        // Written after root() but before list(), which reads the folder at that call, so the new
        // file appears among the children.
        java.io.File(activity.filesDir, "docs/q1.report.pdf").writeText("%PDF-1.4")
        fileActions.renameFile(root.list().blockingGet().first { it.name == "q1.report.pdf" })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the part before the last dot is edited; the extension is kept.
        assertEquals("q1.report", dialog.findViewById<EditText>(R.id.text_dialog_text)!!.text.toString())
        enter(dialog, "summary")
        settle { dialog.findViewById<View>(R.id.ok_button)!!.isEnabled }
        dialog.findViewById<View>(R.id.ok_button)!!.performClick()
        settle { renamed.isNotEmpty() }
        // The last dot splits q1.report.pdf into q1.report and pdf, so the entered summary becomes
        // summary.pdf.
        assertEquals(listOf("summary.pdf"), renamed)
        assertTrue(java.io.File(activity.filesDir, "docs/summary.pdf").isFile)
    }

    @Test
    fun copiesAndMovesSelectedFiles() {
        start()
        val root = root()
        val pdf = root.list().blockingGet().first { it.name == "a.pdf" } as File
        val sub = root.list().blockingGet().first { it.name == "sub" } as Directory
        fileActions.copyFiles(setOf(pdf), sub)
        settle { indexed.isNotEmpty() }
        // The copy is indexed for full-text search.
        assertEquals(listOf("a.pdf"), indexed)
        assertTrue(java.io.File(activity.filesDir, "docs/sub/a.pdf").isFile)

        // pdf still refers to docs/a.pdf, since the copy above left the original in place.
        val target = root.createSubDirectory("target").blockingGet()
        fileActions.moveFiles(setOf(pdf), target)
        // No listener callback is recorded for moves, so the wait is on the file appearing at the
        // target.
        settle { java.io.File(activity.filesDir, "docs/target/a.pdf").isFile }
        assertTrue(java.io.File(activity.filesDir, "docs/target/a.pdf").isFile)
        assertFalse(java.io.File(activity.filesDir, "docs/a.pdf").exists())
    }

    @Test
    fun aMovedFileLeavesNoRecentsEntryAtItsOldPlace() {
        start()
        val root = root()
        val pdf = root.list().blockingGet().first { it.name == "a.pdf" } as File
        // The moved file's entry is dropped through deleteDocument, which records a.pdf.
        fileActions.moveFiles(setOf(pdf), root.createSubDirectory("target").blockingGet())
        settle { deleted.isNotEmpty() }
        assertEquals(listOf("a.pdf"), deleted)
    }

    @Test
    fun aMoveToAnotherStorageWhoseCopyFailsKeepsTheOriginal() {
        start()
        // Cast to LocalFile for its connection, which the unreadable copy below reuses.
        val pdf = root().list().blockingGet().first { it.name == "a.pdf" } as LocalFile
        // The source can be opened, but reading it fails.
        val unreadable = object : LocalFile(pdf.connection, java.io.File(activity.filesDir, "docs/a.pdf")) {
            override val inputStream: Single<InputStream> = Single.just(object : InputStream() {
                override fun read(): Int = throw IOException("Read error")
            })
        }
        // A folder of its own under a second connection, other, so the target lies outside the
        // source's connection.
        val otherFolder = java.io.File(activity.filesDir, "other").apply { mkdirs() }
        val other = LocalFileSystemProvider(DummyCovers, activity)
            .createConnection("other", "Other", LocalFileSystemConnectionParameters(otherFolder, false))
            .getRootDirectory().blockingGet()
        // The map assigns each file its target directory.
        val operation = MoveOperation(setOf(unreadable), mapOf(unreadable to other))
        // The observer subscribes before start(), so it is attached when the operation begins to
        // report.
        val progress = operation.observeProgress().test()
        operation.start()
        progress.awaitDone(30, TimeUnit.SECONDS)
        progress.assertError(FileOperationException::class.java)
        // The failed move left docs/a.pdf in place.
        assertTrue(java.io.File(activity.filesDir, "docs/a.pdf").isFile)
    }

    @Test
    fun aMoveOfAllFilesReportsItselfFinished() {
        start()
        val root = root()
        val pdf = root.list().blockingGet().first { it.name == "a.pdf" } as File
        val sub = root.list().blockingGet().first { it.name == "sub" } as Directory
        // A move within the same connection, into the existing sub folder.
        val operation = MoveOperation(setOf(pdf), mapOf(pdf to sub))
        val progress = operation.observeProgress().test()
        operation.start()
        progress.awaitDone(30, TimeUnit.SECONDS)
        progress.assertComplete()
        assertTrue(operation.isFinished())
    }

    @Test
    fun aDeleteOfAllFilesIsNoLongerRunning() {
        start()
        val pdf = root().list().blockingGet().first { it.name == "a.pdf" }
        // Waiting on isFinished rather than on the stream checks that the operation's own state is
        // updated, and the stream has completed by then.
        val operation = DeleteOperation(setOf(pdf))
        val progress = operation.observeProgress().test()
        operation.start()
        settle { operation.isFinished() }
        progress.assertComplete()
        assertFalse(operation.isRunning())
    }

    @Test
    fun aRenameThatEndsWhilePausedLeavesNoProgressDialogOnResume() {
        start()
        val sub = root().list().blockingGet().first { it.name == "sub" }
        // onPause follows at once, so the rename ends while the actions hold no activity; the
        // resume after it is the one under test.
        fileActions.performRename(sub, "Renamed", true)
        fileActions.onPause()
        settle { renamed.isNotEmpty() }
        fileActions.onResume(activity, activity.findViewById<View>(android.R.id.content)!!)
        // A progress dialog would be shown half a second after the resume.
        Thread.sleep(1_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog() is ProgressDialog)
    }

    /** Covers are not asked for on these paths. */
    private object DummyCovers : DocumentCoverRenderer {
        override val coverFolder = java.io.File("covers")
        override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
            throw UnsupportedOperationException()
    }
}
