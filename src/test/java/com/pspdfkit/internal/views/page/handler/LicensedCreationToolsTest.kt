package com.pspdfkit.internal.views.page.handler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.PolylineAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration
import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.AnnotationProviderImpl
import com.pspdfkit.internal.annotations.measurements.TheSelectedMeasurementValueConfiguration
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.inspector.AnnotationCreationInspectorFactory
import com.pspdfkit.internal.views.inspector.AnnotationEditingInspectorFactory
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.ui.LocalizedSwitch
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView
import com.pspdfkit.ui.inspector.views.PrecisionPickerInspectorView
import com.pspdfkit.ui.inspector.views.ScaleCalibrationPickerInspectorView
import com.pspdfkit.ui.inspector.views.ScaleSelectPickerInspectorView
import com.pspdfkit.ui.inspector.views.SnappingPickerInspectorView
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * The creation toolbar's measurement and redaction tools. They are behind the licence's measurement
 * and redaction features (and annotation editing), which the licence here doesn't grant: the tests
 * begin behind those checks.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LicensedCreationToolsTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
    private var controller: ActivityController<PdfActivity>? = null

    @After
    fun closeScreen() {
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        features.set(null, null)
        // The scale selected for new measurements outlives a screen.
        TheSelectedMeasurementValueConfiguration.INSTANCE.setSelected(null)
    }

    /** The document screen with a page of 300 by 400 points, behind the licence's annotation editing and the feature. */
    private fun openScreen(licensed: NativeLicenseFeatures): PdfActivity {
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) =
                feature == NativeLicenseFeatures.ANNOTATION_EDITING || feature == licensed
        })
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("plan.pdf")
        PDDocument().use {
            it.addPage(PDPage(PDRectangle(300f, 400f)))
            it.save(file)
        }
        val screen = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        controller = screen
        val activity = screen.get()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (activity.document != null && (activity.pdfFragment!!.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0) != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return activity
    }

    /** Opens the creation toolbar and picks the tool of the item, which it must offer. */
    private fun pickTool(activity: PdfActivity, itemId: Int) {
        val coordinator = activity.nutrientToolbarCoordinator()
        activity.invalidateToolbarItems()
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__menu_option_edit_annotations))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(itemId in coordinator.contextualToolbar.value!!.items.map { it.id })
        coordinator.dispatch(ToolbarAction.ItemClicked(itemId, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theToolbarsMeasurementToolsDrawMeasuredLinesPerimetersAndAreas() {
        val activity = openScreen(NativeLicenseFeatures.MEASUREMENT_TOOLS)
        val fragment = activity.pdfFragment!!
        val annotations = { activity.document!!.annotationProvider.getAnnotations(0) }

        // The distance tool measures a dragged line.
        pickTool(activity, R.id.pspdf__annotation_toolbar_item_measurement_distance)
        assertEquals(AnnotationTool.MEASUREMENT_DISTANCE, fragment.activeAnnotationTool)
        drag(50f, 50f, 194f, 50f)
        // 144 points are 2 inches at the default scale (1 in to 1 in).
        val line = annotations()[0] as LineAnnotation
        assertTrue(line.isMeasurement)
        assertEquals(2f, inches(line.contents), 0.02f)
        // The tool's inspector offers the scale of new measurements.
        val annotating = (fragment.viewCoordinator.getDocumentView()!!).annotatingHandler!!
        val factory = AnnotationCreationInspectorFactory(annotating)
        assertTrue(factory.hasInspectorViews(AnnotationTool.MEASUREMENT_DISTANCE, AnnotationToolVariant.defaultVariant()))
        val rows = factory.getInspectorViews(AnnotationTool.MEASUREMENT_DISTANCE, AnnotationToolVariant.defaultVariant())
        assertTrue(rows.any { it is ScaleSelectPickerInspectorView })

        // The perimeter tool: taps add corners, a double tap ends the measured polyline.
        fragment.enterAnnotationCreationMode(AnnotationTool.MEASUREMENT_PERIMETER)
        tap(30f, 100f)
        tap(246f, 100f)
        tap(246f, 316f)
        tap(246f, 316f)
        val perimeter = annotations()[1] as PolylineAnnotation
        assertEquals(3, perimeter.points.size)
        assertEquals(6f, inches(perimeter.contents), 0.02f)

        // The rectangle tool measures the area of a dragged box.
        fragment.enterAnnotationCreationMode(AnnotationTool.MEASUREMENT_AREA_RECT)
        drag(50f, 200f, 194f, 272f)
        val area = annotations()[2] as SquareAnnotation
        assertTrue(area.isMeasurement)
        assertEquals(2f, inches(area.contents), 0.02f)
    }

    @Test
    fun aMeasuredLineShowsItsValueOverItWhileItIsDrawnAndOnThePage() {
        val activity = openScreen(NativeLicenseFeatures.MEASUREMENT_TOOLS)
        pickTool(activity, R.id.pspdf__annotation_toolbar_item_measurement_distance)
        val documentView = activity.pdfFragment!!.viewCoordinator.getDocumentView()!!
        val page = documentView.getChildWithPageIndex(0)!!
        val scale = page.width / 300f
        // Ink in the band over a line (from 20 to 6 points above it, PDF y grows upwards).
        fun inkOverLine(bitmap: Bitmap, scale: Float, left: Float, top: Float, lineY: Int = 100) =
            (60..185).sumOf { x -> (lineY - 20..lineY - 6).count { y -> Color.red(bitmap.getPixel((left + x * scale).toInt(), (top + y * scale).toInt())) < 128 } }
        drag(50f, 100f, 194f, 100f) {
            // While the finger is down the line is a shape, not yet an annotation.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.document!!.annotationProvider.getAnnotations(0).isEmpty())
            val screen = Bitmap.createBitmap(documentView.width, documentView.height, Bitmap.Config.ARGB_8888)
            documentView.draw(Canvas(screen))
            assertTrue(inkOverLine(screen, scale, (page.left - documentView.scrollX).toFloat(), (page.top - documentView.scrollY).toFloat()) > 20)
        }
        val rendered = activity.document!!.renderPageToBitmap(context, 0, 300, 400, PageRenderConfiguration.Builder().cache(false).build())
        assertTrue(inkOverLine(rendered, 1f, 0f, 0f) > 20)
        // Measured in eighths of an inch, a value with a fraction glyph shows too.
        TheSelectedMeasurementValueConfiguration.INSTANCE.setSelected(MeasurementValueConfiguration(null, Scale(1f, Scale.UnitFrom.IN, 1f, Scale.UnitTo.IN), MeasurementPrecision.EIGHTHS_INCH))
        drag(50f, 200f, 208f, 200f)
        assertEquals("2\u215b\"", activity.document!!.annotationProvider.getAnnotations(0).last().contents)
        val again = activity.document!!.renderPageToBitmap(context, 0, 300, 400, PageRenderConfiguration.Builder().cache(false).build())
        assertTrue(inkOverLine(again, 1f, 0f, 0f, 200) > 20)
        // Read again (its box grown to hold the label) and changed, the line keeps its box: its label doesn't creep up.
        val provider = activity.document!!.annotationProvider as AnnotationProviderImpl
        provider.invalidateCache()
        val box = provider.getAnnotations(0).last().boundingBox
        provider.getAnnotations(0).last().color = Color.BLACK
        provider.invalidateCache()
        assertEquals(box, provider.getAnnotations(0).last().boundingBox)
        assertTrue(inkOverLine(activity.document!!.renderPageToBitmap(context, 0, 300, 400, PageRenderConfiguration.Builder().cache(false).build()), 1f, 0f, 0f, 200) > 20)
    }

    @Test
    fun aDrawnCalibrationLineIsGivenItsLengthInTheToolbarsInspectorAndScalesNewMeasurements() {
        val activity = openScreen(NativeLicenseFeatures.MEASUREMENT_TOOLS)
        val fragment = activity.pdfFragment!!
        val annotations = { activity.document!!.annotationProvider.getAnnotations(0) }
        pickTool(activity, R.id.pspdf__annotation_toolbar_item_measurement_scale_calibration)
        // A line of 2 inches on the page is drawn and selected; the mode keeps its tool.
        drag(50f, 50f, 194f, 50f)
        val line = annotations().single() as LineAnnotation
        assertTrue(line.isCalibration)
        assertEquals(listOf(line), fragment.selectedAnnotations)
        assertEquals(AnnotationTool.MEASUREMENT_SCALE_CALIBRATION, fragment.activeAnnotationTool)

        // The toolbar's picker opens the selected line's inspector: its calibration row takes the real length.
        val coordinator = activity.nutrientToolbarCoordinator()
        assertTrue(coordinator.contextualToolbar.value!!.items.single { it.id == R.id.pspdf__annotation_toolbar_item_picker }.state.isVisible)
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_picker, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        val row = views(inspector(activity)).filterIsInstance<ScaleCalibrationPickerInspectorView>().single()
        // One scale row, that of new measurements, in words: the default until the line is given its length.
        assertEquals("1 in = 1 in", views(inspector(activity)).filterIsInstance<ScaleSelectPickerInspectorView>().single().let { views(it).filterIsInstance<Spinner>().single().selectedItem })
        views(row).filterIsInstance<EditText>().single().setText("10")
        // The scale row shows the new scale while the inspector stays open: 2 inches of the page are 10.
        val shown = views(inspector(activity)).filterIsInstance<ScaleSelectPickerInspectorView>().single().let { views(it).filterIsInstance<Spinner>().single().selectedItem as String }
        assertEquals(5f, shown.removePrefix("1 in = ").removeSuffix(" in").toFloat(), 0.02f)
        closeInspector(activity)
        // The calibration line reads the length that it was given.
        assertEquals("10\u2009IN", line.contents)

        // 2 inches of the page are now 10 inches: a line of 1 inch measures 5.
        fragment.enterAnnotationCreationMode(AnnotationTool.MEASUREMENT_DISTANCE)
        drag(50f, 200f, 122f, 200f)
        assertEquals(5f, inches(annotations().last().contents), 0.05f)
        // A measured line that calibrates nothing has no calibration row.
        val handler = (fragment.viewCoordinator.getDocumentView()!!).annotatingHandler!!
        val rows = AnnotationEditingInspectorFactory(handler, handler.onEditRecordedListener).getInspectorViews(listOf(annotations().last()))
        assertTrue(rows.isNotEmpty() && rows.none { it is ScaleCalibrationPickerInspectorView })
        // Its rows show the scale and precision that it was measured in; the precision row shows it in
        // whole numbers, as an edit that can be undone.
        val scaleRow = views(rows.single { it is ScaleSelectPickerInspectorView }.view).filterIsInstance<Spinner>().single().selectedItem as String
        assertEquals(5f, scaleRow.removePrefix("1 in = ").removeSuffix(" in").toFloat(), 0.02f)
        val before = annotations().last().measurementPrecision
        val precision = views(rows.single { it is PrecisionPickerInspectorView }.view).filterIsInstance<Spinner>().single()
        assertEquals("2 decimal places", precision.selectedItem)
        val whole = (0 until precision.count).single { precision.getItemAtPosition(it) == "whole number" }
        precision.onItemSelectedListener!!.onItemSelected(precision, null, whole, whole.toLong())
        assertEquals(MeasurementPrecision.WHOLE, annotations().last().measurementPrecision)
        fragment.undoManager.undo()
        assertEquals(before, annotations().last().measurementPrecision)

        // Saved and opened again, the measured line keeps its scale, precision and value; the file
        // holds it as a measuring line.
        val measured = annotations().last()
        assertTrue(activity.document!!.saveIfModified())
        PDDocument.load(File(folder.root, "plan.pdf")).use {
            assertEquals("LineDimension", it.getPage(0).annotations.last().cosObject.getNameAsString(COSName.IT))
        }
        val reopened = controller!!.recreate().get()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (reopened.document != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        val kept = reopened.document!!.annotationProvider.getAnnotations(0).last()
        assertTrue(kept.isMeasurement)
        assertEquals(measured.measurementScale, kept.measurementScale)
        assertEquals(measured.measurementPrecision, kept.measurementPrecision)
        assertEquals(5f, inches(kept.contents), 0.05f)
    }

    @Test
    fun theMeasurementInspectorsSnappingRowSwitchesTheGuidesSnapping() {
        val activity = openScreen(NativeLicenseFeatures.MEASUREMENT_TOOLS)
        val preferences = PSPDFKitPreferences.get(context)
        pickTool(activity, R.id.pspdf__annotation_toolbar_item_measurement_distance)
        activity.nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_picker, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        val row = views(inspector(activity)).filterIsInstance<SnappingPickerInspectorView>().single()
        val switch = views(row).filterIsInstance<LocalizedSwitch>().single()
        assertTrue(switch.isChecked && preferences.isSmartGuidesEnabled)
        switch.performClick()
        assertFalse(preferences.isSmartGuidesEnabled)
    }

    @Test
    fun theFreeTextToolsFontRowGivesNewTextItsFont() {
        val activity = openScreen(NativeLicenseFeatures.MEASUREMENT_TOOLS)
        pickTool(activity, R.id.pspdf__annotation_toolbar_item_freetext)
        activity.nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_picker, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        val row = views(inspector(activity)).filterIsInstance<FontPickerInspectorView>().single()
        val spinner = views(row).filterIsInstance<Spinner>().single()
        assertEquals(listOf("Helvetica", "Times", "Courier"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1)
        closeInspector(activity)

        // A tap opens a text field, the next one adds its text.
        tap(100f, 100f)
        val page = (activity.pdfFragment!!.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0)!!
        views(page).filterIsInstance<EditText>().single().setText("Plan")
        tap(200f, 300f)
        assertEquals("Times", (activity.document!!.annotationProvider.getAnnotations(0).single() as FreeTextAnnotation).fontName)
    }

    /** The view and all views within it. */
    /** The inspector, in the screen's bottom sheet. */
    private fun inspector(activity: PdfActivity): View = activity.findViewById<View>(R.id.pspdf__bottom_sheet_layout)!!.also { assertTrue(it.isShown) }

    /** The toolbar's picker again closes the inspector. */
    private fun closeInspector(activity: PdfActivity) {
        activity.nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_picker, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(activity.findViewById<View>(R.id.pspdf__bottom_sheet_layout)!!.isShown)
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun theRedactionToolMarksADraggedAreaAndATapMarksNothing() {
        val activity = openScreen(NativeLicenseFeatures.REDACTION)
        val fragment = activity.pdfFragment!!
        val annotations = { activity.document!!.annotationProvider.getAnnotations(0) }
        pickTool(activity, R.id.pspdf__annotation_toolbar_item_redaction)
        assertEquals(AnnotationTool.REDACTION, fragment.activeAnnotationTool)

        // Away from text, a tap marks nothing; a drag marks the dragged box (PDF y grows upwards).
        tap(100f, 100f)
        assertTrue(annotations().isEmpty())
        drag(50f, 50f, 150f, 120f)
        val redaction = annotations().single() as RedactionAnnotation
        val box = redaction.boundingBox
        assertEquals(50f, box.left, 1f)
        assertEquals(350f, box.top, 1f)
        assertEquals(150f, box.right, 1f)
        assertEquals(280f, box.bottom, 1f)
        assertEquals(listOf(box), redaction.rects)
        fragment.undoManager.undo()
        assertTrue(annotations().isEmpty())
    }

    /** The value of a measurement's label in inches (its unit, after a non-breaking space). */
    private fun inches(label: String?): Float {
        assertTrue(label!!, label.contains("IN"))
        return label.takeWhile { it.isDigit() || it == '.' }.toFloat()
    }

    private fun tap(x: Float, y: Float) = drag(x, y, x, y)

    /** Drags a finger over the page between points of the page in PDF points from its top left; [whileDown] runs before it lifts. */
    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float, whileDown: () -> Unit = {}) {
        val documentView = controller!!.get().pdfFragment!!.viewCoordinator.getDocumentView()!!
        val page = documentView.getChildWithPageIndex(0)!!
        val scale = page.width / 300f
        val left = page.left - documentView.scrollX
        val top = page.top - documentView.scrollY
        val downTime = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale, 0))
        for (i in 1..4) {
            val x = fromX + (toX - fromX) * i / 4
            val y = fromY + (toY - fromY) * i / 4
            documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, left + x * scale, top + y * scale, 0))
        }
        whileDown()
        documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
