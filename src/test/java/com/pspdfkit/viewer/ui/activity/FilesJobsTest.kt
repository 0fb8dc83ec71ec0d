package com.pspdfkit.viewer.ui.activity

import android.app.AppOpsManager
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen's file jobs, each from the launcher: browsing, recents, search, file actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FilesJobsTest {
    @get:Rule val home = HomeScreen()

    private val storage: File get() = Environment.getExternalStorageDirectory()

    /** Grants or takes the access to all files, which the settings screen gives (for the device's shared storage). */
    private fun allFilesAccess(allowed: Boolean) {
        ShadowEnvironment.addExternalDir("emulated")
        shadowOf(home.context.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, home.context.applicationInfo.uid, home.context.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED,
    )
    }

    private fun shown() = home.activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    private fun list() = home.activity.findViewById<RecyclerView>(FilesR.id.recyclerView)!!

    /** The names that the shown list holds, in its order. */
    private fun names(vararg of: String) = home.textsIn(FilesR.id.recyclerView).filter { it in of }

    @Test
    fun browsingALocationShowsFoldersFirstInTheChosenViewAndOrder() {
        allFilesAccess(true)
        File(storage, "Papers/Drafts").mkdirs()
        File(storage, "Papers/a-long.pdf").writeText("%PDF-1.4 " + "x".repeat(5000))
        File(storage, "Papers/b-short.pdf").writeText("%PDF-1.4")
        home.launch()
        home.tap("Local files")
        home.tap("Papers")
        home.waitFor("the folder's files") { names("Drafts", "a-long.pdf", "b-short.pdf").size == 3 }
        assertEquals(listOf("Drafts", "a-long.pdf", "b-short.pdf"), names("Drafts", "a-long.pdf", "b-short.pdf"))
        assertTrue(home.texts().toString(), " › Papers" in home.texts())
        assertTrue(list().layoutManager is GridLayoutManager)

        // The view mode picker: a list, sorted by size (the smallest first), folders still first.
        home.tap(home.context.getString(R.string.menu_item_view_mode))
        home.tap("List")
        home.tap("Size")
        home.waitFor("the list sorted by size") { list().layoutManager !is GridLayoutManager && names("b-short.pdf", "a-long.pdf").first() == "b-short.pdf" }
        assertEquals(listOf("Drafts", "b-short.pdf", "a-long.pdf"), names("Drafts", "a-long.pdf", "b-short.pdf"))

        // Into a sub-folder, and back up through the breadcrumb.
        home.tap("Drafts")
        home.waitForText(" › Drafts")
        home.tap(" › Papers")
        home.waitFor("the folder again") { names("a-long.pdf").isNotEmpty() }
    }

    @Test
    fun aViewedDocumentIsListedAmongTheRecentsUntilTheyAreCleared() {
        home.launch()
        home.tap("Getting Started.pdf")
        home.waitFor("the document screen") { shadowOf(home.activity).peekNextStartedActivity()?.component?.className == ViewerActivity::class.java.name }

        home.tap("Recent documents")
        home.waitFor("the recent document") { shown() is RecentDocumentsListFragment && names("Getting Started.pdf").isNotEmpty() }
        // The overflow menu's item that the recents add to the app bar.
        val clear = (shown() as OverflowItemProvider).overflowItems.single().first
        assertEquals(home.context.getString(R.string.action_clear_recents), clear.title)
        clear.action()
        home.waitFor("the recents to be cleared") { names("Getting Started.pdf").isEmpty() }
    }
}
