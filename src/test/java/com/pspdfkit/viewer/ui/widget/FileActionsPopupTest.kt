/*
 * Shows the file actions popup for a real PDF listed through the local file system provider and
 * reads the labels of the popup's list rows. The popup is checked first with all actions, then
 * with rename and delete hidden. Last, its select row is clicked and the file must appear in the
 * multi-selection handler. The popup is given proxies for collaborators that must stay untouched:
 * every method on them throws UnsupportedOperationException, so any call fails the test.
 */
package com.pspdfkit.viewer.ui.widget

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentActions
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.MultiSelectionHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileActionsPopupTest {
    /**
     * Builds a dynamic proxy for the given interface whose handler throws on every call; it stands
     * for the cover renderer, file actions and document actions.
     */
    private val unused = { type: Class<*> -> java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> throw UnsupportedOperationException() } }

    /** The rows of the popup shown for a PDF document, and the handler that its select row fills. */
    @Test
    fun aDocumentsActionsAreOfferedAndSelectStartsTheSelection() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the activity before setup() creates it, so its views inflate under a
        // Material Components theme.
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = host.setup().get()
        // The folder holds exactly one file, so the listed root directory has a single entry,
        // which single() below requires.
        val folder = java.io.File(activity.filesDir, "docs").apply { mkdirs(); resolve("Guide.pdf").writeText("%PDF-1.4") }
        // Opens a local connection on that folder and blocks on the root directory and on its
        // listing; the one entry is cast to File.
        val pdf = LocalFileSystemProvider(unused(DocumentCoverRenderer::class.java) as DocumentCoverRenderer, activity)
            .createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder, false))
            .getRootDirectory().blockingGet().list().blockingGet().single() as File
        val selection = MultiSelectionHandlerImpl()
        val popup = FileActionsPopup(activity, unused(FileActions::class.java) as FileActions, unused(DocumentActions::class.java) as DocumentActions, selection)

        // Each call sets the resource and shows the popup again. It then measures and lays out the
        // list at 800 by 2000 so that the adapter binds rows as children. A row counts as a
        // TextView itself or as the first TextView child of a row group.
        fun rows(): List<TextView> {
            popup.fileSystemResource = pdf
            popup.showAsDropDown(activity.findViewById<View>(android.R.id.content)!!)
            shadowOf(Looper.getMainLooper()).idle()
            // The popup's content is either the RecyclerView itself or a view that holds it under
            // the shared recyclerView id.
            val content = shadowOf(activity.application).latestPopupWindow.contentView
            val list: RecyclerView = content as? RecyclerView ?: content.findViewById(com.pspdfkit.viewer.shared.R.id.recyclerView)!!
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 800, 2000)
            return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { it as? TextView ?: (it as? ViewGroup)?.let { row -> (0 until row.childCount).map(row::getChildAt).firstOrNull { c -> c is TextView } as TextView? } }
        }
        // Expected row order for a PDF: rename, share, print, delete, select.
        val names = listOf(com.pspdfkit.viewer.shared.R.string.menu_item_rename_file, com.pspdfkit.R.string.pspdf__share,
            com.pspdfkit.R.string.pspdf__print, com.pspdfkit.R.string.pspdf__delete, com.pspdfkit.viewer.shared.R.string.multiselect_select_item).map(activity::getString)
        assertEquals(names, rows().map { it.text.toString() })

        // The recents list offers neither rename nor delete.
        popup.dismiss()
        // These flags are changed while the popup is dismissed; the next rows() call shows it
        // again with them.
        popup.showRenameAction = false
        popup.showDeleteAction = false
        // drop(1) removes rename, the first expected label, and the filter removes delete, leaving
        // share, print and select.
        assertEquals(names.drop(1).filter { it != activity.getString(com.pspdfkit.R.string.pspdf__delete) }, rows().map { it.text.toString() })

        // The last row is select; clicking it is expected to put the file in the selection
        // handler.
        rows().last().performClick()
        assertTrue(selection.isFileSelected(pdf))
        // Takes the activity through pause, stop and destroy to end its lifecycle.
        host.pause().stop().destroy()
    }
}
