/*
 * Robolectric tests open a one-page blank PDF in PdfActivity and drive its Compose toolbar
 * coordinator by dispatching ToolbarAction.ItemClicked. They then read the contextual toolbar's
 * items and the AnnotatingController that the fragment reports on entering annotating mode. The
 * licence is swapped through the static features field of Modules: licence(...) installs a
 * Features that grants only the listed features, and closeScreen clears it. After most actions the
 * main looper is idled, so mode changes and toolbar rebuilds land before the assertions. One test
 * also opens the annotation inspector's colour picker and checks where the picked colour is
 * stored.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener
import com.pspdfkit.ui.special_mode.controller.AnnotatingController
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
import org.robolectric.shadows.ShadowDialog

/**
 * The document screen's annotation creation toolbar, shown while its annotating mode is on. The
 * licence here grants no annotation editing, which the tools need: they are tested from behind that
 * check, with the features that a licence would grant.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationCreationToolbarTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Reflective access to the static features field of Modules; setting it to null in closeScreen
     * removes any override.
     */
    private val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
    private lateinit var controller: ActivityController<PdfActivity>

    @Before
    fun openDocument() {
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "notes.pdf")
        PDDocument().use {
            it.addPage(PDPage())
            it.save(file)
        }
        // The intent builder points the activity at the generated file, and setup() runs the
        // activity through to resumed.
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        // The document loads asynchronously, so the looper advances 50 ms at a time until the
        // document is set; nothing bounds this loop.
        while (controller.get().document == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        features.set(null, null)
    }

    /**
     * Installs a Features whose hasLicenseFeature is true only for the features passed; a call
     * with no arguments grants none.
     */
    private fun licence(vararg granted: NativeLicenseFeatures) =
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature in granted
        })

    @Test
    fun editingAnnotationsShowsTheToolsAndATapPicksOne() {
        licence(NativeLicenseFeatures.ANNOTATION_EDITING)
        val activity = controller.get()
        val fragment = activity.pdfFragment!!
        val coordinator = activity.nutrientToolbarCoordinator()

        var annotating: AnnotatingController? = null
        // Captures the controller on entry to annotating mode, so later steps can read its active
        // tool, variant and colour.
        fragment.addOnAnnotatingModeChangeListener(object : OnAnnotatingModeChangeListener {
            override fun onEnterAnnotatingMode(controller: AnnotatingController) { annotating = controller }
            override fun onChangeAnnotatingMode(controller: AnnotatingController) = Unit
            override fun onExitAnnotatingMode(controller: AnnotatingController) = Unit
        })
        // The main toolbar offers annotating once the licence allows it.
        activity.invalidateToolbarItems()
        assertTrue(coordinator.items.value.visible.any { it.id == R.id.pspdf__menu_option_edit_annotations })
        // The edit-annotations item opens the Annotation contextual toolbar.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__menu_option_edit_annotations))
        shadowOf(Looper.getMainLooper()).idle()
        // Non-null while a contextual toolbar is shown; closing the toolbar sets it back to null.
        val toolbar = coordinator.contextualToolbar.value!!
        assertEquals(ContextualToolbarKind.Annotation, toolbar.kind)
        val ids = toolbar.items.map { it.id }
        assertTrue(ids.containsAll(listOf(R.id.pspdf__annotation_toolbar_item_ink_pen, R.id.pspdf__annotation_toolbar_item_highlight, R.id.pspdf__annotation_toolbar_item_note)))
        // Redaction and measurements need licence features of their own.
        assertFalse(R.id.pspdf__annotation_toolbar_item_redaction in ids)
        assertFalse(R.id.pspdf__annotation_toolbar_item_measurement_distance in ids)

        // The highlighter item maps to the INK tool with the HIGHLIGHTER preset variant, as the
        // assertions below show.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_ink_highlighter, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AnnotationTool.INK, annotating!!.activeAnnotationTool)
        assertEquals(AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER), annotating!!.activeAnnotationToolVariant)
        // Exactly one item is selected, and it is the one just picked.
        val selected = coordinator.contextualToolbar.value!!.items.filter { it.state.isSelected }.map { it.id }
        assertEquals(listOf(R.id.pspdf__annotation_toolbar_item_ink_highlighter), selected)

        // The active tool tapped again puts the pen down; closing the toolbar leaves the mode.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_ink_highlighter, ContextualToolbarKind.Annotation))
        // This is checked without idling, so the tool is switched off during the dispatch itself.
        assertEquals(AnnotationTool.NONE, annotating!!.activeAnnotationTool)
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__toolbar_close_button, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(coordinator.contextualToolbar.value)
    }

    @Test
    fun theToolsNeedTheLicenceAndUndoAndRedoFollowTheHistory() {
        val activity = controller.get()
        val fragment = activity.pdfFragment!!
        val coordinator = activity.nutrientToolbarCoordinator()
        // Each call reads the current toolbar value, so items reflect the latest rebuild.
        fun item(id: Int) = coordinator.contextualToolbar.value!!.items.first { it.id == id }

        // The licence here grants no annotation editing: the toolbar offers no tool.
        fragment.enterAnnotationCreationMode(AnnotationTool.NONE)
        shadowOf(Looper.getMainLooper()).idle()
        // Without the licence, no toolbar item id appears in AnnotationToolbarItems.toolMappings.
        assertTrue(coordinator.contextualToolbar.value!!.items.none { it.id in AnnotationToolbarItems.toolMappings })
        // The mode is left so that the next entry builds the toolbar again under the new licence.
        fragment.exitCurrentlyActiveMode()

        licence(NativeLicenseFeatures.ANNOTATION_EDITING)
        fragment.enterAnnotationCreationMode(AnnotationTool.NONE)
        shadowOf(Looper.getMainLooper()).idle()
        // The freshly opened document has no history, so undo starts disabled.
        assertFalse(item(R.id.pspdf__annotation_toolbar_item_undo).state.isEnabled)

        // Adding the note records one history step, which enables undo; redo stays off because
        // nothing has been undone.
        fragment.addAnnotationToPage(NoteAnnotation(0, RectF(10f, 40f, 40f, 10f), "A note", null))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(item(R.id.pspdf__annotation_toolbar_item_undo).state.isEnabled)
        assertFalse(item(R.id.pspdf__annotation_toolbar_item_redo).state.isEnabled)

        // Undo removes the note from page 0, disables undo and enables redo.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_undo, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.document!!.annotationProvider.getAnnotations(0).isEmpty())
        assertFalse(item(R.id.pspdf__annotation_toolbar_item_undo).state.isEnabled)
        assertTrue(item(R.id.pspdf__annotation_toolbar_item_redo).state.isEnabled)
    }

    @Test
    fun aColourPickedStylesTheActiveToolAndOnlyToolsWithAnInspectorOfferThePicker() {
        licence(NativeLicenseFeatures.ANNOTATION_EDITING)
        val activity = controller.get()
        val fragment = activity.pdfFragment!!
        val coordinator = activity.nutrientToolbarCoordinator()
        fun picker() = coordinator.contextualToolbar.value!!.items.first { it.id == R.id.pspdf__annotation_toolbar_item_picker }
        var annotating: AnnotatingController? = null
        fragment.addOnAnnotatingModeChangeListener(object : OnAnnotatingModeChangeListener {
            override fun onEnterAnnotatingMode(controller: AnnotatingController) { annotating = controller }
            override fun onChangeAnnotatingMode(controller: AnnotatingController) = Unit
            override fun onExitAnnotatingMode(controller: AnnotatingController) = Unit
        })

        // Entered with the stamp tool, for which the picker item must stay hidden.
        fragment.enterAnnotationCreationMode(AnnotationTool.STAMP)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(picker().state.isVisible)

        // The note tool also leaves the picker hidden, while the ink pen shows it.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_note, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(picker().state.isVisible)
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_ink_pen, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker().state.isVisible)
        // Clicking the picker opens the annotation inspector inside the bottom sheet that the next
        // lines search.
        coordinator.dispatch(ToolbarAction.ItemClicked(R.id.pspdf__annotation_toolbar_item_picker, ContextualToolbarKind.Annotation))
        shadowOf(Looper.getMainLooper()).idle()
        // The colour must be in PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS; otherwise
        // indexOf gives -1 and getChildAt(-1) returns null.
        val blue = Color.rgb(34, 147, 251)
        val colorPicker = activity.findViewById<View>(R.id.pspdf__bottom_sheet_layout)!!.findViewById<ViewGroup>(R.id.pspdf__annotation_inspector_view_foreground_color_picker)!!
        // The picker's first child expands it, and its second child holds the palette, whose
        // swatches are looked up by their index in ANNOTATION_PICKER_DEFAULT_COLORS.
        colorPicker.getChildAt(0).performClick()
        val palette = (colorPicker.getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup
        palette.getChildAt(PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS.indexOf(blue)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(blue, annotating!!.color)
        // The pick is also stored in the ink tool's preferences for the default variant, not only
        // on the controller.
        assertEquals(blue, annotating!!.annotationPreferences.getColor(AnnotationTool.INK, AnnotationToolVariant.defaultVariant()))
        // Other tools keep their own colour.
        assertFalse(blue == annotating!!.annotationPreferences.getColor(AnnotationTool.HIGHLIGHT, AnnotationToolVariant.defaultVariant()))
    }
}
