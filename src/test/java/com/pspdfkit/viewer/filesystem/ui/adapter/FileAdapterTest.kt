/*
 * Checks, in a Robolectric activity, how the file adapter lays out a real local folder. Folders
 * come first, each section sits under its own header, and files are ordered by name in both
 * directions. A tap hands the tapped resource to the item tap listener, and grid mode shows the
 * same entries in the same order. items() sets activity, recycler and the Koin container as side
 * effects, so each test calls it before rows() or before setting the adapter.
 */
package com.pspdfkit.viewer.filesystem.ui.adapter

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.modules.MultiSelectionHandlerImpl
import com.pspdfkit.viewer.filesystem.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileAdapterTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var recycler: RecyclerView

    /**
     * Lists the children of the docs folder through the local provider: the files a.pdf and b.pdf
     * and the folder Zeta.
     */
    private fun items(): List<FileSystemResource> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the activity, because Material widgets need a
        // MaterialComponents theme when they inflate.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        activity = controller.setup().get()
        // The adapters take the selection state and the context from the app's Koin container.
        stopKoin() // in place of the application's container
        // Koin refuses a second startKoin while a container runs, so the stop above comes first.
        // This container then holds this test's activity.
        startKoin { modules(module {
            single<Context> { activity.applicationContext }
            single<MultiSelectionHandler> { MultiSelectionHandlerImpl() }
        }) }
        recycler = RecyclerView(activity)
        activity.setContentView(recycler)
        val folder = java.io.File(activity.filesDir, "docs").apply {
            mkdirs()
            resolve("b.pdf").writeText("%PDF-1.4")
            resolve("a.pdf").writeText("%PDF-1.4")
            resolve("Zeta").mkdir()
        }
        // Any cover request throws, so listing and binding these rows must get by without one.
        val provider = LocalFileSystemProvider(object : DocumentCoverRenderer {
            override val coverFolder = activity.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }, activity)
        return provider.createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder, false))
            .getRootDirectory().blockingGet().list().blockingGet()
    }

    /**
     * Stops the container that items() started, so the next test's items() begins with none
     * running.
     */
    @After
    fun tearDown() = stopKoin().let { }

    /** The texts of the rows on screen, top to bottom. */
    private fun rows(): List<String> {
        // Runs pending main-thread work first, such as the update after sortAscending changes, so
        // the layout below reads the current rows.
        shadowOf(Looper.getMainLooper()).idle()
        // A RecyclerView creates child views only for rows inside its bounds. 8000 px of height is
        // enough for the five rows in these tests.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        // Header rows are plain TextViews and are read directly; item rows are read from their
        // fileName view.
        return (0 until recycler.childCount).map { i ->
            val row = recycler.getChildAt(i)
            (row as? TextView)?.text?.toString() ?: row.findViewById<TextView>(R.id.fileName)!!.text.toString()
        }
    }

    @Test
    fun listsFoldersFirstAndSortsTheFiles() {
        val adapter = FileAdapter.forMode(ViewMode.LIST, SortMode.NAME, true, items())
        recycler.adapter = adapter
        val folders = activity.getString(R.string.list_header_folders)
        val files = activity.getString(R.string.list_header_files)
        assertEquals(listOf(folders, "Zeta", files, "a.pdf", "b.pdf"), rows())

        // Only the files section reverses; the folders section keeps its single entry, Zeta.
        adapter.sortAscending = false
        assertEquals(listOf(folders, "Zeta", files, "b.pdf", "a.pdf"), rows())

        val tapped = mutableListOf<String>()
        adapter.itemTapListener = { tapped.add(it.name) }
        // After the flip the children are the folders header (0), Zeta (1), the files header (2)
        // and b.pdf (3), so child 3 is b.pdf.
        recycler.getChildAt(3).performClick()
        assertEquals(listOf("b.pdf"), tapped)
    }

    @Test
    fun gridShowsTheSameItems() {
        val adapter = FileAdapter.forMode(ViewMode.GRID, SortMode.NAME, true, items())
        recycler.adapter = adapter
        assertEquals(ViewMode.GRID, adapter.viewMode)
        // Filtering by the three names drops any header texts, so only the order of the entries is
        // compared.
        assertEquals(listOf("Zeta", "a.pdf", "b.pdf"), rows().filter { it in setOf("Zeta", "a.pdf", "b.pdf") })
    }
}
