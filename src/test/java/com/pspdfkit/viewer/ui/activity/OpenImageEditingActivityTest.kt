package com.pspdfkit.viewer.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.view.View
import androidx.preference.PreferenceManager
import com.pspdfkit.R as PdfR
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.feature.ui.imageediting.ImageEditingFirstUsageDialogFragment
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A picture that another app hands over for editing opens as an image document, with the image editing promo until it is dismissed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OpenImageEditingActivityTest {
    @get:Rule val home = HomeScreen()
    private var viewer: ActivityController<ViewerActivity>? = null

    @After
    fun tearDown() {
        viewer?.pause()?.stop()?.destroy()
    }

    private fun promo() = viewer!!.get().supportFragmentManager.findFragmentByTag("ImageEditingFirstUsageDialogFragment") as ImageEditingFirstUsageDialogFragment?

    @Test
    fun aPictureToEditOpensAsAnImageDocumentWithThePromo() {
        val picture = File(home.context.cacheDir, "photo.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val preferences = PreferenceManager.getDefaultSharedPreferences(home.context)
        preferences.edit().putBoolean("USER_AGREED_TO_POLICY", true).commit()
        val edit = Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(picture), "image/png")
        // With the default settings (new documents open as tabs), the picture's Uri is handed on as it is.
        val started = viewerStartedBy(edit)
        assertEquals(ViewerActivity::class.java.name, started.component!!.className)

        viewer = Robolectric.buildActivity(ViewerActivity::class.java, started).setup()
        home.waitFor("the image document") { viewer!!.get().document != null }
        assertEquals(1, viewer!!.get().document!!.pageCount)
        assertTrue(viewer!!.get().documentCoordinator.visibleDocument!!.isImageDocument)
        // The promo shows as the screen first starts with an image document, until it is dismissed.
        home.waitFor("the image editing promo") { promo()?.dialog?.isShowing == true }
        promo()!!.dialog!!.findViewById<View>(R.id.start_annotating_btn)!!.performClick()
        home.idle()
        assertTrue(preferences.getBoolean("IMAGE_EDITING_FIRST_USAGE_SHOWN", false))
        viewer!!.pause().stop().restart().resume()
        home.idle()
        assertEquals(null, promo())

        // Without tabs (a presentation setting), the opener asks for an image document itself.
        preferences.edit().putBoolean(home.context.getString(R.string.pref_key_enable_document_tabs), false).commit()
        assertTrue(viewerStartedBy(edit).getBooleanExtra(PdfActivity.PARAM_IMAGE_DOCUMENT, false))
    }

    @Test
    fun anInkLineSavedInAPictureIsDrawnIntoIt() {
        val picture = File(home.context.cacheDir, "photo.png")
        // Red and blue equal: the stand-in's renders read them swapped on this host.
        val green = Color.rgb(50, 180, 50)
        picture.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(green) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        PreferenceManager.getDefaultSharedPreferences(home.context).edit().putBoolean("USER_AGREED_TO_POLICY", true).commit()
        viewer = Robolectric.buildActivity(ViewerActivity::class.java, viewerStartedBy(Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(picture), "image/png"))).setup()
        home.waitFor("the image document") { viewer!!.get().document != null }
        viewer!!.get().pdfFragment!!.addAnnotationToPage(InkAnnotation(0).apply {
            color = Color.BLACK
            lineWidth = 6f
            lines = listOf(listOf(PointF(5f, 20f), PointF(55f, 20f)))
        })
        home.idle()

        viewer!!.get().nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_save))
        home.waitFor("the save") { ShadowToast.getTextOfLatestToast() == home.context.getString(PdfR.string.pspdf__document_saved) }
        // The picture keeps its format and size, and shows the line across its middle.
        val options = BitmapFactory.Options()
        val saved = BitmapFactory.decodeFile(picture.path, options)
        assertEquals(listOf("image/png", 60, 40), listOf(options.outMimeType, saved.width, saved.height))
        assertEquals(Color.BLACK, saved.getPixel(30, 20))
        assertEquals(green, saved.getPixel(30, 5))
    }

    /** What the opener that the manifest names for [intent] starts, once the app's initialisation (on an io thread) is done. */
    private fun viewerStartedBy(intent: Intent): Intent {
        val opener = home.start(intent)
        assertTrue(opener is OpenImageEditingActivity)
        home.waitFor("the viewer's start") { shadowOf(opener).peekNextStartedActivity() != null }
        return shadowOf(opener).nextStartedActivity
    }
}
