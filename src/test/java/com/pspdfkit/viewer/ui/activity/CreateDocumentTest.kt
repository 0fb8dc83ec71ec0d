package com.pspdfkit.viewer.ui.activity

import android.app.Instrumentation
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.viewer.shared.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** New documents: a blank one from the home screen's create button, and one made of a picture that another app shares. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateDocumentTest {
    @get:Rule val home = HomeScreen()

    /** Waits for the document screen that [activity] starts and returns its intent. */
    private fun documentScreenStartedBy(activity: android.app.Activity): Intent {
        var started: Intent? = null
        home.waitFor("the document screen") { started = started ?: shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(ViewerActivity::class.java.name, started!!.component!!.className)
        return started!!
    }

    @Test
    fun aBlankDocumentMadeOnTheHomeScreenOpensInTheDocumentScreen() {
        home.launch()
        val newDocument = home.context.getString(R.string.btn_new_document)
        // The button opens the menu of ways to create a document; its last entry makes a blank one.
        home.tap(newDocument)
        home.tap(newDocument)
        home.waitFor("the new page dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val viewer = documentScreenStartedBy(home.activity)
        // Made in the app's own documents folder, which the home screen lists, and opened from there.
        val created = File(home.context.filesDir, "documents/Untitled-1.pdf")
        assertTrue(viewer.getStringExtra("resourceIdentifier")!!.contains("Untitled-1.pdf"))
        assertEquals(1, PdfDocumentLoader.openDocument(home.context, Uri.fromFile(created)).pageCount)
    }

    @Test
    fun aSharedPictureBecomesADocumentInTheDocumentScreen() {
        val picture = File(home.context.cacheDir, "photo.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(picture)
        // Android hands the shared stream over as the intent's clip too.
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        send.clipData = ClipData.newRawUri(null, uri)
        val activity = home.start(send)
        assertTrue(activity is CreateDocumentActivity)
        val viewer = documentScreenStartedBy(activity)
        assertTrue(viewer.getStringExtra("resourceIdentifier")!!.contains("photo-1.pdf"))
        assertEquals(1, PdfDocumentLoader.openDocument(home.context, Uri.fromFile(File(home.context.filesDir, "documents/photo-1.pdf"))).pageCount)
    }

    @Test
    fun aSharedPictureScreenRecreatedAfterwardsMakesNoSecondDocument() {
        val picture = File(home.context.cacheDir, "photo.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(picture)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        send.clipData = ClipData.newRawUri(null, uri)
        val activity = home.start(send)
        val began = System.currentTimeMillis()
        documentScreenStartedBy(activity)
        val took = System.currentTimeMillis() - began
        // Turning the device (say, back from the document screen) recreates the screen from its saved state, with the same intent.
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(activity, it) }
        val again = Robolectric.buildActivity(CreateDocumentActivity::class.java, send).setup(state)
        try {
            val end = System.currentTimeMillis() + maxOf(3 * took, 3_000)
            while (System.currentTimeMillis() < end) home.idle()
            assertFalse(File(home.context.filesDir, "documents/photo-2.pdf").exists())
            assertNull(shadowOf(again.get()).nextStartedActivity)
        } finally {
            again.pause().stop().destroy()
        }
    }
}
