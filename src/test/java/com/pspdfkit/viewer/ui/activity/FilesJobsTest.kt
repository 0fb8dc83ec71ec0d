/*
 * End-to-end tests of the home screen's file handling under Robolectric, driven through the
 * HomeScreen rule by tapping texts and waiting on conditions. Most tests write their files into
 * the emulated shared storage, or use the documents in the app's own folder, before launch. They
 * then walk through locations, popups and dialogs, and check both the shown list and the files on
 * disk. Small helpers read the shown fragment, the list and its rows, while openActionsOf and
 * confirm wrap the popup and dialog steps. Some tests replace system pieces: the all-files-access
 * app op, a documents provider, a storage volume and the print service.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.AppOpsManager
import android.content.Context
import android.os.Bundle
import android.print.IPrintDocumentAdapter
import android.print.IPrintManager
import android.print.PrintAttributes
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.Features
import android.print.PrintManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.net.Uri
import org.robolectric.shadows.StorageVolumeBuilder
import android.provider.DocumentsContract
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import org.robolectric.annotation.GraphicsMode
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment
import com.pspdfkit.viewer.shared.R as SharedR
import java.time.Duration
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.os.Environment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.filesystem.R as FilesR
import com.pspdfkit.viewer.filesystem.provider.recents.RecentDocumentsListFragment
import com.pspdfkit.viewer.ui.OverflowItemProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.ui.fragment.RootFileSystemFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen's file jobs, each from the launcher: browsing, recents, search, file actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FilesJobsTest {
    /**
     * Every helper and test below goes through this rule for launching, tapping, typing, idling
     * and reading texts.
     */
    @get:Rule val home = HomeScreen()

    /**
     * A getter, so each use reads the directory again; tests put their folders here before launch,
     * and tapping Local files lists them.
     */
    private val storage: File get() = Environment.getExternalStorageDirectory()

    /** Grants or takes the access to all files, which the settings screen gives (for the device's shared storage). */
    private fun allFilesAccess(allowed: Boolean) {
        ShadowEnvironment.addExternalDir("emulated")
        // Set for the app's own uid and package; MODE_IGNORED stands for access not given, which
        // the settings test later flips to allowed.
        shadowOf(home.context.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, home.context.applicationInfo.uid, home.context.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED,
    )
    }

    /**
     * The fragment in the activity's container, or null; tests cast it with as or as? depending on
     * whether it must already be there.
     */
    private fun shown() = home.activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Throws if the activity holds no such list, so call it only while a file list is on screen.
     */
    private fun list() = home.activity.findViewById<RecyclerView>(FilesR.id.recyclerView)!!

    /** The names that the shown list holds, in its order. */
    private fun names(vararg of: String) = home.textsIn(FilesR.id.recyclerView).filter { it in of }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun browsingALocationShowsFoldersFirstInTheChosenViewAndOrder() {
        allFilesAccess(true)
        // Drafts is the folder that must sort before both files; the nested chain below it is
        // walked at the end.
        File(storage, "Papers/Drafts/Quarterly reviews/Archive").mkdirs()
        // About 5009 bytes against 8: name order puts a-long.pdf first, size order puts
        // b-short.pdf first.
        File(storage, "Papers/a-long.pdf").writeText("%PDF-1.4 " + "x".repeat(5000))
        File(storage, "Papers/b-short.pdf").writeText("%PDF-1.4")
        home.launch()
        home.tap("Local files")
        home.tap("Papers")
        // names keeps only the three given names, so other rows don't count; all three must be
        // present before the order is compared.
        home.waitFor("the folder's files") { names("Drafts", "a-long.pdf", "b-short.pdf").size == 3 }
        assertEquals(listOf("Drafts", "a-long.pdf", "b-short.pdf"), names("Drafts", "a-long.pdf", "b-short.pdf"))
        // Breadcrumb segments are separate texts, each prefixed with ' › '.
        assertTrue(home.texts().toString(), " › Papers" in home.texts())
        // The storage's root folder shows as the location's label alone.
        assertTrue(home.texts().toString(), " › ${storage.name}" !in home.texts())
        // The grid is the starting view mode; the picker switches it to a list below.
        assertTrue(list().layoutManager is GridLayoutManager)

        // The view mode picker: a list, sorted by size (the smallest first), folders still first.
        home.tap(home.context.getString(R.string.menu_item_view_mode))
        // Each item's word lies beside its icon, not over it.
        val item = (shown() as DirectoryFragment).viewModePicker.findViewById<View>(FilesR.id.viewModeListButton)!!
        // Compares laid-out pixel bounds: the label's left edge must lie at or past the icon's
        // right edge.
        assertTrue(item.findViewById<View>(FilesR.id.label)!!.left >= item.findViewById<View>(FilesR.id.icon)!!.right)
        home.tap("List")
        home.tap("Size")
        // Both the layout switch and the reorder must have landed; only the first of the two files
        // is checked here, then the full order with the folder.
        home.waitFor("the list sorted by size") { list().layoutManager !is GridLayoutManager && names("b-short.pdf", "a-long.pdf").first() == "b-short.pdf" }
        assertEquals(listOf("Drafts", "b-short.pdf", "a-long.pdf"), names("Drafts", "a-long.pdf", "b-short.pdf"))

        // Into a sub-folder, and back up through the breadcrumb.
        home.tap("Drafts")
        home.waitForText(" › Drafts")
        // Tapping a parent's segment goes back to it; the wait uses a file that only Papers holds.
        home.tap(" › Papers")
        home.waitFor("the folder again") { names("a-long.pdf").isNotEmpty() }
        // Deeper than the app bar is wide: its breadcrumb shows its end, the folder shown.
        home.tap("Drafts")
        home.tap("Quarterly reviews")
        home.tap("Archive")
        home.waitForText(" › Archive")
    }

    @Test
    fun aViewedDocumentIsListedAmongTheRecentsUntilTheyAreCleared() {
        home.launch()
        // Getting Started.pdf is listed right after launch without any setup.
        home.tap("Getting Started.pdf")
        // peek rather than next, so the started intent stays queued.
        home.waitFor("the document screen") { shadowOf(home.activity).peekNextStartedActivity()?.component?.className == ViewerActivity::class.java.name }

        home.tap("Recent documents")
        home.waitFor("the recent document") { shown() is RecentDocumentsListFragment && names("Getting Started.pdf").isNotEmpty() }
        // The overflow menu's item that the recents add to the app bar.
        val clear = (shown() as OverflowItemProvider).overflowItems.single().first
        // single() fails the test if the recents add no item or more than one.
        assertEquals(home.context.getString(R.string.action_clear_recents), clear.title)
        // Runs the item's action directly instead of opening the overflow menu.
        clear.action()
        home.waitFor("the recents to be cleared") { names("Getting Started.pdf").isEmpty() }
    }

    @Test
    fun documentsAreFoundByNameAndBySpokenQuery() {
        home.launch()
        home.tap(home.context.getString(R.string.action_search))
        // Typed into the search field that the search action opened.
        home.type("Sample")
        home.waitFor("the document found") { "Sample Notes.pdf" in home.textsIn(R.id.searchList) }
        // 'Sample' is not in this document's name, so it must not be listed.
        assertFalse("Getting Started.pdf" in home.textsIn(R.id.searchList))

        // Voice search asks the system's recognizer; what it heard is searched.
        home.tap(home.context.getString(R.string.cd_button_perform_voice_search))
        // Takes the request off the queue, keeping its intent, which receiveResult needs to route
        // the answer back.
        val recognizer = shadowOf(home.activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.action)
        // The recognizer's answer is a string list under EXTRA_RESULTS; here one entry, 'Getting'.
        shadowOf(home.activity).receiveResult(recognizer.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Getting")))
        home.waitFor("the spoken query's document") { "Getting Started.pdf" in home.textsIn(R.id.searchList) }
    }

    @Test
    fun aDocumentIsFoundByAWordOfItsText() {
        home.launch()
        // The launch queues the documents for the full-text index; a word of the text, not of the name, finds its document.
        home.tap(home.context.getString(R.string.action_search))
        // The word is in neither listed document's name, so only the text index can match it.
        home.type("highlighting")
        home.waitFor("the document holding the word") { "Sample Notes.pdf" in home.textsIn(R.id.searchList) }
    }

    @Test
    fun aFolderIsCreatedInTheFolderShown() {
        allFilesAccess(true)
        File(storage, "Papers").mkdirs()
        home.launch()
        home.tap("Local files")
        home.tap("Papers")
        // Waits on the fragment's current directory, not on rows, since the folder is empty.
        home.waitFor("the folder") { (shown() as? DirectoryFragment)?.currentDirectory?.name == "Papers" }
        home.tap(home.context.getString(SharedR.string.btn_new_document))
        // The create button opens a menu; its folder entry opens the name dialog.
        home.tap(home.context.getString(SharedR.string.btn_new_folder))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(SharedR.id.text_dialog_text)!!.setText("Invoices")
        // OK is enabled only once the typed name is accepted, which may come after the text change
        // is processed.
        home.waitFor("the name to be accepted") { dialog.findViewById<View>(SharedR.id.ok_button)!!.isEnabled }
        dialog.findViewById<View>(SharedR.id.ok_button)!!.performClick()
        home.waitFor("the new folder") { names("Invoices").isNotEmpty() }
        // Checked on disk too, not just in the list.
        assertTrue(File(storage, "Papers/Invoices").isDirectory)
    }

    /** Opens the actions popup of the shown list's row [name]. */
    private fun openActionsOf(name: String) {
        // Waits first: an unbound row would make rowOf return null.
        home.waitFor("the row $name") { names(name).isNotEmpty() }
        // The row's overflow button opens the popup; idle runs the main looper so the popup is
        // showing before the next tap.
        rowOf(name)!!.findViewById<View>(FilesR.id.overflow)!!.performClick()
        home.idle()
    }

    /**
     * Searches only the rows attached to the list, so a row scrolled out gives null.
     * findViewsWithText matches case-insensitive substrings, so 'a.pdf' would also match a row
     * 'a-long.pdf'; the first match wins.
     */
    private fun rowOf(name: String) = (0 until list().childCount).map(list()::getChildAt)
        .firstOrNull { row -> arrayListOf<View>().also { row.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }

    /**
     * Presses the positive button of the latest dialog, so it must follow the action that opened a
     * confirmation.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A removal runs once its notice (with its undo action) has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun aDocumentIsRenamedSharedDeletedAndSelectedThroughItsActions() {
        home.launch()
        openActionsOf("Sample Notes.pdf")
        home.tap(home.context.getString(SharedR.string.menu_item_rename_file))
        val dialog = ShadowDialog.getLatestDialog()
        // Given without extension; the row then reads Notes.pdf.
        dialog.findViewById<EditText>(SharedR.id.text_dialog_text)!!.setText("Notes")
        home.waitFor("the name to be accepted") { dialog.findViewById<View>(SharedR.id.ok_button)!!.isEnabled }
        dialog.findViewById<View>(SharedR.id.ok_button)!!.performClick()
        home.waitFor("the renamed document") { names("Notes.pdf").isNotEmpty() }

        openActionsOf("Notes.pdf")
        home.tap(home.context.getString(com.pspdfkit.R.string.pspdf__share))
        // The share action starts a chooser; peek leaves it queued, and the next steps ignore it.
        home.waitFor("the share sheet") { shadowOf(home.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }

        openActionsOf("Notes.pdf")
        home.tap(home.context.getString(com.pspdfkit.R.string.pspdf__delete))
        confirm()
        home.waitFor("the document to be deleted") { names("Notes.pdf").isEmpty() }
        // The renamed document lives in the app's documents folder under filesDir.
        assertFalse(File(home.context.filesDir, "documents/Notes.pdf").exists())

        openActionsOf("Getting Started.pdf")
        home.tap(home.context.getString(SharedR.string.multiselect_select_item))
        // Selection mode shows the overlay.
        home.waitFor("the selection") { home.activity.findViewById<View>(R.id.selectionOverlay)!!.visibility == View.VISIBLE }
    }

    @Test
    fun selectedDocumentsAreCopiedAndMovedToAnotherFolderAndDeleted() {
        allFilesAccess(true)
        File(storage, "Papers").mkdirs()
        File(storage, "Papers/a.pdf").writeText("%PDF-1.4")
        File(storage, "Papers/b.pdf").writeText("%PDF-1.4")
        File(storage, "Archive").mkdirs()
        home.launch()
        home.tap("Local files")
        /** Selects [name] in Papers, and hands it to Archive with the overlay's menu item [action]. */
        fun handOver(name: String, action: Int) {
            // Each call starts at the storage's root, where both folders are listed.
            home.tap("Papers")
            openActionsOf(name)
            home.tap(home.context.getString(SharedR.string.multiselect_select_item))
            home.waitForText("1 selected item")
            // Back leaves Papers for the root while the selection stays active.
            home.activity.onBackPressedDispatcher.onBackPressed()
            home.tap("Archive")
            home.waitFor("the other folder") { (shown() as? DirectoryFragment)?.currentDirectory?.name == "Archive" }
            // The overlay's overflow offers the copy and move here items, which act on the folder
            // now shown.
            home.activity.findViewById<View>(R.id.selectionOverlay)!!.findViewById<View>(SharedR.id.overflow)!!.performClick()
            home.tap(home.context.getString(action))
            home.waitFor("$name in the other folder") { names(name).isNotEmpty() }
            // Back to the root, so the next call can tap Papers again.
            home.activity.onBackPressedDispatcher.onBackPressed()
        }
        handOver("a.pdf", SharedR.string.multiselect_copy_items_here)
        handOver("b.pdf", SharedR.string.multiselect_move_items_here)
        assertEquals(listOf("a.pdf", "b.pdf"), File(storage, "Archive").list()!!.sorted())
        // a.pdf was copied, so it stays in Papers; b.pdf was moved out.
        assertEquals(listOf("a.pdf"), File(storage, "Papers").list()!!.sorted())

        // Both selected in the other folder and deleted.
        home.tap("Archive")
        openActionsOf("a.pdf")
        home.tap(home.context.getString(SharedR.string.multiselect_select_item))
        // In selection mode a tap on a row adds it to the selection instead of opening it.
        home.tap("b.pdf")
        home.waitForText("2 selected items")
        home.activity.findViewById<View>(R.id.selectionOverlay)!!.findViewById<View>(SharedR.id.delete)!!.performClick()
        confirm()
        // Waits on the disk as well, since the rows may go before the files are removed.
        home.waitFor("the documents to be deleted") { names("a.pdf", "b.pdf").isEmpty() && File(storage, "Archive").list()!!.isEmpty() }
        assertEquals(emptyList<String>(), File(storage, "Archive").list()!!.toList())
    }

    /** The connections added through the system picker. */
    private fun picked() = KoinJavaComponent.get<FileSystemConnectionStore>(FileSystemConnectionStore::class.java)
        .connections.blockingGet().filter { it.identifier.startsWith("saf-tree-") }

    @Test
    fun aFolderPickedInTheSystemPickerIsAddedRenamedAndRemoved() {
        // The provider's folder is set before the provider is registered; the tree picked below
        // points at its 'root' document.
        FolderDocumentsProvider.folder = File(home.context.filesDir, "Papers").apply { mkdirs(); resolve("Report.pdf").writeText("%PDF-1.4") }
        Robolectric.setupContentProvider(FolderDocumentsProvider::class.java, FolderDocumentsProvider.AUTHORITY)
        home.launch()
        home.tap(home.context.getString(SharedR.string.btn_new_document))
        home.tap(home.context.getString(SharedR.string.action_add_connection))
        // The add-connection screen is built from the intent the home screen started, since
        // Robolectric doesn't launch started activities.
        val adding = Robolectric.buildActivity(AddConnectionActivity::class.java, shadowOf(home.activity).nextStartedActivity).setup()
        val choices = adding.get().findViewById<RecyclerView>(FilesR.id.recyclerView)!!
        // Measured and laid out by hand so the first choice's view holder exists; an unlaid list
        // has none.
        choices.measure(0, 0)
        choices.layout(0, 0, 1000, 1000)
        // Position 0 is the choice that opens the system folder picker, as the intent checked next
        // shows.
        choices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picker = shadowOf(adding.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // The result carries a tree URI for the provider's 'root' document, as a picker would
        // return.
        shadowOf(adding.get()).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root")))
        home.waitFor("the picker's screen to close") { adding.get().isFinishing }
        // Robolectric doesn't destroy the finished screen, so it is torn down here.
        adding.pause().stop().destroy()

        // The folder stands at the root, where its actions rename and remove it.
        openActionsOf("Papers")
        home.tap(home.context.getString(SharedR.string.menu_item_rename_file))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(SharedR.id.text_dialog_text)!!.setText("Reports")
        home.waitFor("the name to be accepted") { dialog.findViewById<View>(SharedR.id.ok_button)!!.isEnabled }
        dialog.findViewById<View>(SharedR.id.ok_button)!!.performClick()
        home.waitFor("the renamed folder") { names("Reports").isNotEmpty() }
        // picked() keeps connections whose identifier starts with 'saf-tree-'; exactly one must
        // exist, now named Reports.
        assertEquals(listOf("Reports"), picked().map { it.name })

        openActionsOf("Reports")
        // The unmount action removes the connection, not the folder's files.
        home.tap(home.context.getString(SharedR.string.menu_item_unmount_volume))
        confirm()
        home.waitFor("the folder to be removed") { names("Reports").isEmpty() && picked().isEmpty() }
        assertEquals(emptyList<String>(), picked().map { it.name })
    }

    @Test
    fun aMountedVolumeStandsAmongTheLocationsAndIsBrowsedOnceItsAccessIsGiven() {
        FolderDocumentsProvider.folder = File(home.context.filesDir, "Drive").apply { mkdirs(); resolve("Scan.pdf").writeText("%PDF-1.4") }
        Robolectric.setupContentProvider(FolderDocumentsProvider::class.java, FolderDocumentsProvider.AUTHORITY)
        home.launch()
        // A drive is plugged in: the system adds its volume and announces it.
        shadowOf(home.context.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("drive", FolderDocumentsProvider.folder, "USB drive", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setFsUuid("ABCD-1234").build())
        // Sent after the volume exists in the storage manager, with a file URI of its mount path.
        home.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/ABCD-1234")))
        // The volume's description is the text that lists it among the locations.
        home.tap("USB drive")
        // Its folder is opened once the system's picker has given access to it.
        home.waitFor("the picker") { shadowOf(home.activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(home.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        shadowOf(home.activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "root")))
        // The drive's file shows once the picked tree is given back.
        home.waitFor("the drive's files") { names("Scan.pdf").isNotEmpty() }
    }

    @Test
    fun theStorageIsBrowsedOnceItsAccessIsGrantedInTheSettings() {
        // Starts without access, so tapping Local files must ask for it.
        allFilesAccess(false)
        File(storage, "Papers").mkdirs()
        home.launch()
        home.tap("Local files")
        home.waitFor("the settings screen") { shadowOf(home.activity).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(home.activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        // Without access no folder list opens; the home screen stays.
        assertFalse(shown() is DirectoryFragment)

        allFilesAccess(true)
        // Access is granted before the screen returns, and the result is RESULT_CANCELED: the app
        // must find the access by checking it, not from the result code.
        shadowOf(home.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        home.waitFor("the storage's folders") { shown() is DirectoryFragment && names("Papers").isNotEmpty() }
    }

    @Test
    fun aLocationTappedJustBeforeTheDeviceTurnsIsLeftWithTheOldScreen() {
        allFilesAccess(true)
        // The storage is not there, so opening it fails.
        storage.deleteRecursively()
        home.launch()
        home.waitForText("Local files")
        // The real connection from the store, so the click goes through the fragment's own
        // listener.
        val local = KoinJavaComponent.get<FileSystemConnectionStore>(FileSystemConnectionStore::class.java)
            .connections.blockingGet().first { it.name == "Local files" }
        (shown() as RootFileSystemFragment).onConnectionClickedListener!!(local)
        // The rotation comes right after the click, while the opening is still running.
        home.rotate()
        // Twenty idle passes give the failed opening time to report, if it were going to.
        repeat(20) { home.idle() }
        // The destroyed screen's opening ends with it: it reports nothing on the new one.
        assertFalse(ShadowToast.showedToast(home.context.getString(SharedR.string.toast_error_cant_view_files, "Local files")))
        // The recreated activity shows the root list, not a folder.
        assertTrue(shown() is RootFileSystemFragment)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGridShowsTheDocumentsCovers() {
        home.launch()
        // Needs NATIVE graphics mode so the engine can render the cover.
        home.waitFor("the cover") { rowOf("Getting Started.pdf")?.findViewById<ImageView>(FilesR.id.coverImageView)?.drawable != null }
        // The engine rendered the first page into the covers' folder.
        val covers = KoinJavaComponent.get<DocumentCoverRenderer>(DocumentCoverRenderer::class.java).coverFolder
        // walk() includes subfolders; any file counts.
        assertTrue(covers.walk().any { it.isFile })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCoversOfCellsScrolledIntoViewShow() {
        allFilesAccess(true)
        // Twelve copies of a real document fill more than one screen of the grid, so scrolling
        // brings in new cells.
        val pdfs = Array(12) { "${it + 1}.pdf" }
        for (name in pdfs) home.context.assets.open("pdfs/Sample Notes.pdf").use { input -> File(storage, "Papers/$name").apply { parentFile!!.mkdirs() }.outputStream().use { input.copyTo(it) } }
        home.launch()
        home.tap("Local files")
        home.tap("Papers")
        // Checks every attached cell with a cover view; mapNotNull skips rows without one, and no
        // attached cells would pass.
        fun coversShown() = (0 until list().childCount).mapNotNull { list().getChildAt(it).findViewById<ImageView>(FilesR.id.coverImageView) }.all { it.drawable != null }
        home.waitFor("the first covers") { names("1.pdf").isNotEmpty() && coversShown() }
        // A drag first collapses the app bar, which lays the window out; a further drag brings in a new row,
        // which the list lays out itself, not the window.
        list().scrollBy(0, 10)
        home.idle()
        // The names visible before the second drag, to tell when new rows come in.
        val shown = names(*pdfs)
        // One row's height; 1.pdf is still attached after the 10 pixel drag, so its row gives the
        // height.
        list().scrollBy(0, rowOf("1.pdf")!!.height)
        home.waitFor("the covers scrolled into view") { names(*pdfs) != shown && coversShown() }
    }

    @Test
    fun selectedDocumentsAreMergedIntoANewOne() {
        allFilesAccess(true)
        // Copies of the app's asset documents, so both are real PDFs the merge can read.
        for (name in listOf("Getting Started", "Sample Notes")) {
            home.context.assets.open("pdfs/$name.pdf").use { input -> File(storage, "Papers/$name.pdf").apply { parentFile!!.mkdirs() }.outputStream().use { input.copyTo(it) } }
        }
        home.launch()
        home.tap("Local files")
        home.tap("Papers")
        openActionsOf("Getting Started.pdf")
        home.tap(home.context.getString(SharedR.string.multiselect_select_item))
        home.tap("Sample Notes.pdf")
        home.waitForText("2 selected items")
        home.activity.findViewById<View>(R.id.selectionOverlay)!!.findViewById<View>(SharedR.id.merge)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The merged document's name is the localized default plus .pdf.
        val merged = home.context.getString(SharedR.string.file_name_merged_document) + ".pdf"
        home.waitFor("the merged document") { names(merged).isNotEmpty() }
        // The latest toast reports success.
        assertEquals(home.context.getString(SharedR.string.toast_message_merging_success), ShadowToast.getTextOfLatestToast())
    }

    /** Printing needs the licence's PDF creation, which the licence here refuses: tested from behind that check. */
    @Test
    fun aDocumentIsHandedToThePrintServiceThroughItsActions() {
        // The static features object in Modules is replaced by reflection so only PDF creation
        // passes the licence check; the finally block sets it to null whether the test passes or
        // fails.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.PDF_CREATION
        })
        // The device's print service, which takes the job that the activity's print manager hands it. Android
        // makes that manager with the activity; the activity here shares the application's context, so it is put there.
        val jobs = mutableListOf<String>()
        // Only print is overridden: it records the job's name and returns no bundle.
        val service = object : IPrintManager.Default() {
            override fun print(name: String, adapter: IPrintDocumentAdapter, attributes: PrintAttributes?, packageName: String, appId: Int, userId: Int): Bundle? {
                jobs += name
                return null
            }
        }
        try {
            home.launch()
            // Robolectric's context shadow lets the service be set on the activity's base context,
            // with a PrintManager built around the stub.
            Shadow.extract<ShadowContextImpl>(home.activity.baseContext).setSystemService(Context.PRINT_SERVICE, PrintManager(home.activity, service, 0, 0))
            openActionsOf("Getting Started.pdf")
            home.tap(home.context.getString(com.pspdfkit.R.string.pspdf__print))
            // The job's name reaching the stub shows the document was handed to the print service.
            home.waitFor("the print job") { jobs.isNotEmpty() }
        } finally {
            features.set(null, null)
        }
    }
}
