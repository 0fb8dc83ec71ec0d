/*
 * These Robolectric tests launch the home screen, open "Getting Started.pdf" in the viewer and
 * drive the reader view through the viewer's toolbar coordinator. openInViewer taps the file,
 * catches the intent the home screen starts, starts that activity and waits until its document has
 * loaded. offered reports whether the reader item is among the coordinator's items. One test reads
 * the reader's text and closes it with Up. The other toggles the reader twice, then turns it off
 * in the configuration and checks that the item is gone.
 */
package com.pspdfkit.ui

import com.pspdfkit.R as PdfR
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.viewer.ui.activity.HomeScreen
import com.pspdfkit.viewer.ui.activity.ViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

/** The reader view of the document screen, opened from the viewer's main toolbar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfReaderViewTest {
    @get:Rule val home = HomeScreen()

    private fun openInViewer(): ViewerActivity {
        home.launch()
        home.tap("Getting Started.pdf")
        var started: android.content.Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the first non-null
        // intent is kept instead of being polled again on later passes.
        home.waitFor("the document screen") { started = started ?: shadowOf(home.activity).nextStartedActivity; started != null }
        val viewer = home.start(started!!) as ViewerActivity
        home.waitFor("the document") { viewer.document != null }
        return viewer
    }

    /**
     * The item counts as offered whether the toolbar places it among the visible items or in the
     * overflow.
     */
    private fun offered(viewer: ViewerActivity) =
        viewer.nutrientToolbarCoordinator().items.value.let { it.visible + it.overflow }.any { it.id == PdfR.id.pspdf__menu_option_reader_view }

    @Test
    fun theReaderViewShowsTheTextOfEveryPageAndUpClosesIt() {
        val viewer = openInViewer()
        assertTrue(offered(viewer))

        viewer.nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_reader_view))
        val reader = viewer.pspdfKitViews.readerView
        home.waitFor("the pages' text") { "Finding documents" in reader.textView.text }
        val text = reader.textView.text.toString()
        // The first phrase must come before the second, so the test also checks that the reader
        // keeps the text in the document's order.
        assertTrue(text, text.startsWith("Getting Started") && text.indexOf("Use the + button") < text.indexOf("Finding documents"))
        // The whole joined text must also be one of the texts that the home screen's texts()
        // returns.
        assertTrue(text in home.texts())

        // Up closes the reader; the document stays.
        viewer.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        home.idle()
        assertFalse(reader.isShown)
        // Up closed only the reader, not the activity.
        assertFalse(viewer.isFinishing)
    }

    @Test
    fun theItemTogglesTheReaderAndIsOfferedOnlyWhileTheConfigurationEnablesIt() {
        val viewer = openInViewer()
        val toolbar = viewer.nutrientToolbarCoordinator()
        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_reader_view))
        home.idle()
        assertEquals(PSPDFKitViews.Type.VIEW_READER, viewer.pspdfKitViews.activeViewType)
        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_reader_view))
        home.idle()
        assertEquals(PSPDFKitViews.Type.VIEW_NONE, viewer.pspdfKitViews.activeViewType)

        // The reader is switched off in a copy of the configuration. The toolbar items are rebuilt
        // only after invalidateToolbarItems, so the check waits for that call and an idle pass.
        viewer.performApplyConfiguration(viewer.configuration.copy(isReaderViewEnabled = false))
        viewer.invalidateToolbarItems()
        home.idle()
        assertFalse(offered(viewer))
    }
}
