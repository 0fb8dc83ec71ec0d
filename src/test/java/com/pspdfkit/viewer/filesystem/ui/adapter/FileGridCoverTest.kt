package com.pspdfkit.viewer.filesystem.ui.adapter

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.Nutrient
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.ViewMode
import com.pspdfkit.viewer.modules.DatabaseDocumentStore
import com.pspdfkit.viewer.modules.DocumentCoverRendererImpl
import com.pspdfkit.viewer.modules.MultiSelectionHandler
import com.pspdfkit.viewer.modules.MultiSelectionHandlerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FileGridCoverTest {
    @After
    fun tearDown() = stopKoin().let { }

    @Test
    fun theGridShowsTheCoverOfADocument() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        Nutrient.initialize(activity, null as String?)
        val db = getDb(activity)
        stopKoin() // in place of the application's container
        startKoin { modules(module {
            single<Context> { activity.applicationContext }
            single<MultiSelectionHandler> { MultiSelectionHandlerImpl() }
            single { db.documentModelDao() }
        }) }
        val folder = java.io.File(activity.filesDir, "docs").apply { mkdirs() }
        activity.assets.open("pdfs/Getting Started.pdf").use { input -> folder.resolve("Guide.pdf").outputStream().use { input.copyTo(it) } }
        val covers = activity.cacheDir.resolve("covers")
        val provider = LocalFileSystemProvider(DocumentCoverRendererImpl(activity, covers, DatabaseDocumentStore(activity)), activity)
        val files = provider.createConnection("local", "Docs", LocalFileSystemConnectionParameters(folder, false))
            .getRootDirectory().blockingGet().list().blockingGet()

        val recycler = RecyclerView(activity)
        activity.setContentView(recycler)
        recycler.adapter = FileAdapter.forMode(ViewMode.GRID, SortMode.NAME, true, files)
        var cover: ImageView? = null
        var tries = 0
        while (cover == null && tries++ < 300) {
            shadowOf(Looper.getMainLooper()).idle()
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 1080, 1920)
            cover = (0 until recycler.childCount).firstNotNullOfOrNull { recycler.getChildAt(it).findViewById<ImageView>(R.id.coverImageView) }
                ?.takeIf { it.drawable != null }
            if (cover == null) Thread.sleep(20)
        }

        // The first page was rendered by the engine into the cover folder and is shown on the card.
        assertNotNull(cover)
        assertEquals(1, covers.walk().count { it.isFile })
        db.close()
    }
}
