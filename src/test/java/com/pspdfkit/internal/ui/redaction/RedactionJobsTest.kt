/*
 * Runs the viewer app's document screen under Robolectric on PDFs written with PDFBox. The tests
 * cover the redaction tool, the redaction preview, applying redactions, and the licence check that
 * leaves the controls out. openInViewer opens each file as a VIEW intent from another app, follows
 * the activity that intent starts, and waits until page 0 is laid out. Licence features come from
 * a Features object put into a static field of Modules by reflection, and resetLicence clears that
 * field after each test so no test inherits another's grant. pixelAt reads the colour that page 0
 * draws at a PDF point.
 */
package com.pspdfkit.internal.ui.redaction

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.pspdfkit.R
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.inspector.AnnotationCreationInspectorFactory
import com.pspdfkit.ui.inspector.views.TextInputInspectorView
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.SkuRepository
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.ui.activity.HomeScreen
import com.pspdfkit.viewer.ui.activity.ViewerActivity
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.File
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Redacting in the document screen as the viewer opens a PDF: the redaction tool marks text, the
 * preview shows the marked areas as they will look, and applying them takes the text out of the file.
 * Redactions are behind the licence's redaction feature, which the licence here doesn't grant: the
 * tests begin behind that check.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class RedactionJobsTest {
    @get:Rule val home = HomeScreen()
    /**
     * Made accessible so that license can replace the static field and resetLicence can set it
     * back to null.
     */
    private val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }

    @After
    fun resetLicence() = features.set(null, null)

    private fun license(vararg granted: NativeLicenseFeatures) = features.set(null, object : Features() {
        // Grants exactly the features passed in; every other feature check answers false.
        override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature in granted
    })

    /**
     * A page with "Hello world again" from (30, 200) in 20 point Helvetica; with a redaction over "world"
     * when asked, and a red image under the redaction's left edge, half of it in the redaction.
     */
    private fun letter(redacted: Boolean) = File(home.context.filesDir, "Letter.pdf").also { file ->
        com.pspdfkit.Nutrient.initialize(home.context, null as String?)
        // "world" runs from 30 plus the width of "Hello ".
        val left = 30f + PDType1Font.HELVETICA.getStringWidth("Hello ") / 1000 * 20
        // The word "Hello " is 2556 thousandths of an em wide in Helvetica, so at 20 points
        // "world" starts at left = 30 + 51.12 = 81.12.
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f)).also { document.addPage(it) }
            PDPageContentStream(document, page).use { stream ->
                stream.beginText()
                stream.setFont(PDType1Font.HELVETICA, 20f)
                // The baseline lies at y = 200, with the PDF origin at the bottom left of the
                // page.
                stream.newLineAtOffset(30f, 200f)
                stream.showText("Hello world again")
                stream.endText()
                if (redacted) {
                    // A 10 by 20 pixel bitmap filled with red.
                    val red = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                    // Placed from x = left + 5 to left + 15 and from y = 185 to 205. Its upper 10
                    // points overlap the redaction band, which starts at 195; its lower 10 points
                    // lie below it.
                    stream.drawImage(LosslessFactory.createFromImage(document, red), left + 5, 185f, 10f, 20f)
                }
            }
            if (redacted) {
                // A Redact annotation whose rectangle and single quadrilateral both span x = left
                // to left + 50 and y = 195 to 217. That covers "world", which is 47.78 points wide
                // at 20 points.
                page.annotations.add(PDAnnotationTextMarkup("Redact").apply {
                    rectangle = PDRectangle(left, 195f, 50f, 22f)
                    // Quad points run upper left, upper right, lower left, lower right, the order
                    // PDF text markup uses.
                    quadPoints = floatArrayOf(left, 217f, left + 50, 217f, left, 195f, left + 50, 195f)
                    // Pure blue interior colour, which the preview test expects to see as
                    // Color.BLUE.
                    interiorColor = PDColor(floatArrayOf(0f, 0f, 1f), PDDeviceRGB.INSTANCE)
                    // Overlay text is written straight into the annotation dictionary; the apply
                    // test expects it on the page afterwards.
                    cosObject.setString("OverlayText", "GONE")
                })
            }
            document.save(file)
        }
    }

    /** Opens the file as another app hands it over, in the viewer's document screen. */
    private fun openInViewer(file: File): ViewerActivity {
        // Stores the policy agreement flag as true in the default shared preferences before the
        // app starts.
        PreferenceManager.getDefaultSharedPreferences(home.context).edit().putBoolean("USER_AGREED_TO_POLICY", true).commit()
        // Starts the app the way another app's VIEW intent would, with the file URI and the PDF
        // MIME type.
        val opener = home.start(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"))
        var started: Intent? = null
        // Polls until the opening activity has started another one. The elvis operator keeps the
        // first intent seen, because nextStartedActivity removes each intent it returns.
        home.waitFor("the document screen") { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        // The cast fails the test if the started activity is not the document screen.
        val viewer = home.start(started!!) as ViewerActivity
        // Waits for the document and for page 0's view to have a nonzero width, so that drawing
        // and coordinate transforms have a page to work on.
        home.waitFor("the page") { viewer.document != null && (viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0)?.width ?: 0 > 0 }
        return viewer
    }

    private fun Activity.documentView() = (this as ViewerActivity).pdfFragment!!.viewCoordinator.getDocumentView()!!

    /** The colour that the page shows at the PDF point. */
    private fun pixelAt(viewer: ViewerActivity, x: Float, y: Float): Int {
        val page = viewer.documentView().getChildWithPageIndex(0)!!
        // Draws page 0's view into a bitmap of the same size, then maps the PDF point through the
        // page's PDF-to-view matrix.
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bitmap))
        val point = floatArrayOf(x, y).also { page.getPdfToViewTransformation(null).mapPoints(it) }
        // Truncates to whole pixels; getPixel throws for a point outside the bitmap.
        return bitmap.getPixel(point[0].toInt(), point[1].toInt())
    }

    @Test
    fun theRedactionToolMarksTheWordDraggedOverAndTheSavedFileKeepsItsArea() {
        // This test grants annotation editing as well as redaction; the other tests grant at most
        // redaction.
        license(NativeLicenseFeatures.ANNOTATION_EDITING, NativeLicenseFeatures.REDACTION)
        // The viewer offers the redaction tool to paying users: the test pays.
        val paid = object : SkuRepository {
            // Reports the yearly subscription as owned; purchase does nothing, because nothing
            // needs to be bought.
            override val skuOffers = flowOf(setOf(SkuRepository.SkuOffer(Sku.YEAR_SUBSCRIPTION, owned = true)))
            override fun purchase(activity: Activity, sku: Sku) = Unit
        }
        // Puts a FeatureInteractor built on the paid repository into Koin, where the viewer looks
        // it up.
        loadKoinModules(module { single { FeatureInteractor(paid) } })
        val file = letter(redacted = false)
        val viewer = openInViewer(file)
        val coordinator = viewer.nutrientToolbarCoordinator()
        // The toolbar is driven through its coordinator; idle lets the annotation toolbar appear
        // before its item is dispatched.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__menu_option_edit_annotations))
        home.idle()
        // The redaction item sits in the annotation contextual toolbar, so the dispatch names that
        // kind.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_redaction, ContextualToolbarKind.Annotation))
        home.waitFor("the redaction tool") { viewer.pdfFragment!!.activeAnnotationTool == AnnotationTool.REDACTION }

        // The tool's inspector sets the text that its redactions show once applied.
        val documentView = viewer.documentView()
        // Builds the redaction tool's inspector rows for its default variant from the document
        // view's annotating handler. single() below checks that overlay text is the only text
        // input among them.
        val rows = AnnotationCreationInspectorFactory(documentView.annotatingHandler!!).getInspectorViews(AnnotationTool.REDACTION, AnnotationToolVariant.defaultVariant())
        val overlayText = rows.filterIsInstance<TextInputInspectorView>().single()
        (0 until overlayText.childCount).map(overlayText::getChildAt).filterIsInstance<EditText>().single().setText("SECRET")

        // A drag along "world" marks the word.
        val word = viewer.document!!.getPageTextRects(0, 6, 5).single()
        // Characters 6 to 10 of the page text are "world", returned as one rect in PDF
        // coordinates. The matrix maps points into the document view's coordinates.
        val transformation = documentView.getPdfToDocumentViewTransformation(0, null)
        // Five points spread evenly along the word's centre line, kept 2 points inside each end: i
        // = 0 gives left + 2 and i = 4 gives right − 2.
        val points = (0..4).map { i -> floatArrayOf(word.left + 2 + (word.width() - 4) * i / 4, word.centerY()).also(transformation::mapPoints) }
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, point ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, point[0], point[1], 0))
            home.idle()
        }
        // The drag created exactly one annotation on page 0, and it is a redaction.
        val redaction = viewer.document!!.annotationProvider.getAnnotations(0).single() as RedactionAnnotation
        // Rects are compared within 1.5 points per side. The next check puts the top at 200 +
        // 0.718 × 20 = 214.36 and the bottom at 200 − 0.207 × 20 = 195.86.
        assertRectsEqual(word, redaction.rects.single())
        // It spans the letters' full height: Helvetica's ascent (718) to its descent (-207) at 20 points.
        assertRectsEqual(RectF(word.left, 200f + 0.718f * 20, word.right, 200f - 0.207f * 20), redaction.rects.single())
        // The text typed into the inspector becomes the overlay text of the new redaction.
        assertEquals("SECRET", redaction.overlayText)

        // Saved, the file holds the redaction, which a document opened from it reads back with its area.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__menu_option_save))
        // wasModified turns false once the save has finished, which is what the wait relies on.
        home.waitFor("the save") { !viewer.document!!.wasModified() }
        // A second document is opened from the file on disk, so the checks read what was written.
        val reopened = PdfDocumentLoader.openDocument(home.context, Uri.fromFile(file))
        val saved = reopened.annotationProvider.getAnnotations(0).single() as RedactionAnnotation
        assertRectsEqual(word, saved.rects.single())
        assertEquals("SECRET", saved.overlayText)
    }

    @Test
    fun thePreviewShowsTheRedactedAreaFilledAndTurnedOffShowsTheTextAgain() {
        // Only redaction is granted; the file already holds a redaction for the controls to act
        // on.
        license(NativeLicenseFeatures.REDACTION)
        val viewer = openInViewer(letter(redacted = true))
        val controls = viewer.findViewById<View>(R.id.pspdf__redaction_controls)!!
        home.waitFor("the redaction controls") { controls.visibility == View.VISIBLE }
        // Marked, the area shows the page: white between the letters.
        val x = 30f + PDType1Font.HELVETICA.getStringWidth("Hello ") / 1000 * 20 + 49f
        // x is 81.12 + 49 = 130.12, inside the redaction but past the end of "world" at about
        // 128.9. At y = 210, above the image's top at 205, the page shows plain white.
        home.waitFor("the page") { pixelAt(viewer, x, 210f) == Color.WHITE }

        val preview = viewer.findViewById<SwitchCompat>(R.id.pspdf__redaction_preview)!!
        // With the preview on, the redaction area is filled with its blue interior colour.
        preview.performClick()
        home.waitFor("the preview") { pixelAt(viewer, x, 210f) == Color.BLUE }
        // With the preview off again, the same pixel goes back to the page's white.
        preview.performClick()
        home.waitFor("the marks") { pixelAt(viewer, x, 210f) == Color.WHITE }
        // Previewing changes nothing in the document.
        assertEquals("Hello world again", viewer.document!!.getPageText(0).trim())
    }

    @Test
    fun applyingTheRedactionsTakesTheTextUnderThemOutOfTheFileOnceConfirmed() {
        license(NativeLicenseFeatures.REDACTION)
        val file = letter(redacted = true)
        val viewer = openInViewer(file)
        val controls = viewer.findViewById<View>(R.id.pspdf__redaction_controls)!!
        home.waitFor("the redaction controls") { controls.visibility == View.VISIBLE }
        // The rect of "again", characters 12 to 16, is kept for comparing positions after the
        // redaction is applied.
        val again = viewer.document!!.getPageTextRects(0, 12, 5).single()

        // Cancelled, nothing happens.
        viewer.findViewById<View>(R.id.pspdf__redaction_apply)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        home.idle()
        // Cancelling in the confirmation dialog leaves the Redact annotation as the page's one
        // annotation.
        assertEquals(1, viewer.document!!.annotationProvider.getAnnotations(0).size)

        viewer.findViewById<View>(R.id.pspdf__redaction_apply)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming applies the redactions; the wait relies on the controls being GONE
        // afterwards.
        home.waitFor("the redactions to be applied") { controls.visibility == View.GONE }
        // "world" is gone from the page, whose other text keeps its place; the overlay text shows in its stead.
        val text = viewer.document!!.getPageText(0)
        // The page text is passed as the failure message, so a failure shows what remains.
        assertFalse(text, "world" in text)
        assertTrue(text, "Hello" in text && "GONE" in text)
        // "Hello" keeps x = 30 within 1 point and "again" keeps its earlier left within half a
        // point, so removing the word did not move the rest of the line.
        assertEquals(30f, viewer.document!!.getPageTextRects(0, text.indexOf("Hello"), 5).single().left, 1f)
        assertEquals(again.left, viewer.document!!.getPageTextRects(0, text.indexOf("again"), 5).single().left, 0.5f)
        // Applying also removes the redaction annotation itself.
        assertTrue(viewer.document!!.annotationProvider.getAnnotations(0).isEmpty())

        // The file holds neither the word nor the redaction.
        PDDocument.load(file).use { saved ->
            val savedText = PDFTextStripper().getText(saved)
            // PDFBox extracts the text on its own, separately from the SDK's text extraction.
            assertFalse(savedText, "world" in savedText)
            // No annotation of subtype Redact is left in the saved page.
            assertTrue(saved.getPage(0).annotations.none { it.subtype == "Redact" })
            // The image's half in the redaction is blanked.
            val resources = saved.getPage(0).resources
            // The page's only XObject is the red image, decoded to an Android bitmap by PDFBox.
            val image = (resources.getXObject(resources.xObjectNames.single()) as PDImageXObject).image
            // Image rows count from the top: row 2 sits near y = 204, inside the redaction band of
            // 195 to 217, and is now black. Row 17 sits near y = 188, outside the band, and is
            // still red.
            assertEquals(Color.BLACK, image.getPixel(5, 2))
            assertEquals(Color.RED, image.getPixel(5, 17))
        }
        // The file is written whole: no earlier part of it keeps the word.
        assertEquals(1, Regex("%%EOF").findAll(String(file.readBytes(), Charsets.ISO_8859_1)).count())
    }

    @Test
    fun withoutTheLicencesRedactionFeatureTheScreenOffersNoRedactionControls() {
        // No feature is granted here, yet the file is the same redacted one that shows the
        // controls in the tests that grant redaction.
        val viewer = openInViewer(letter(redacted = true))
        home.idle()
        // findViewById returns null, so the controls are not in the view hierarchy at all, rather
        // than present and hidden.
        assertNull(viewer.findViewById<View>(R.id.pspdf__redaction_controls))
    }

    /**
     * Compares each side within 1.5 points; the message shows both rects.
     */
    private fun assertRectsEqual(expected: RectF, actual: RectF) {
        assertNotNull(actual)
        for ((e, a) in listOf(expected.left to actual.left, expected.top to actual.top, expected.right to actual.right, expected.bottom to actual.bottom)) {
            assertEquals("$expected / $actual", e, a, 1.5f)
        }
    }
}
