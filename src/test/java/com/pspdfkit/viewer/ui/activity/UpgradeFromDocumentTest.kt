package com.pspdfkit.viewer.ui.activity

import androidx.preference.PreferenceManager
import com.pspdfkit.R as PdfR
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.billing.ui.BillingActivity
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Unpaid, the paid settings are rolled back at the start, and a pro tool of the document screen opens the upgrade screen instead. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UpgradeFromDocumentTest {
    @get:Rule val home = HomeScreen()

    @Test
    fun anUnpaidUserPickingAProAnnotationToolIsShownTheUpgradeScreen() {
        // A paid setting left from an ended subscription is put back once the app starts.
        val prefs = PreferenceManager.getDefaultSharedPreferences(home.context)
        val pageFit = home.context.getString(R.string.pref_key_page_fit)
        prefs.edit().putString(pageFit, "FIT_TO_WIDTH").commit()
        home.launch()
        home.waitFor("the paid setting to be rolled back") { !prefs.contains(pageFit) }
        home.tap("Getting Started.pdf")
        var started: android.content.Intent? = null
        home.waitFor("the document screen") { started = started ?: shadowOf(home.activity).nextStartedActivity; started != null }
        val viewer = home.start(started!!) as ViewerActivity
        home.waitFor("the document") { viewer.document != null }

        // The overflow menu's "Edit annotations" item, clicked as the toolbar hands it on.
        viewer.nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_edit_annotations))
        home.waitForText("Undo")
        // The annotation toolbar's signature tool, clicked as the toolbar hands it on.
        viewer.nutrientToolbarCoordinator().dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__annotation_toolbar_item_signature, ContextualToolbarKind.Annotation))
        var next: android.content.Intent? = null
        home.waitFor("the upgrade screen") { next = next ?: shadowOf(viewer).nextStartedActivity; next != null }
        assertEquals(BillingActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun anUnpaidUserPickingAPageTemplateInTheThumbnailGridIsShownTheUpgradeScreen() {
        home.launch()
        home.tap("Getting Started.pdf")
        var started: android.content.Intent? = null
        home.waitFor("the document screen") { started = started ?: shadowOf(home.activity).nextStartedActivity; started != null }
        val viewer = home.start(started!!) as ViewerActivity
        home.waitFor("the document") { viewer.document != null }

        // The page editor's "add page", as the grid asks the viewer's new page dialog.
        viewer.pspdfKitViews.thumbnailGridView!!.createNewPage()
        home.waitFor("the new page dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first template after the blank page: a page copied from a template's PDF.
        dialog.listView.performItemClick(null, 1, 1)
        var next: android.content.Intent? = null
        home.waitFor("the upgrade screen") { next = next ?: shadowOf(viewer).nextStartedActivity; next != null }
        assertEquals(BillingActivity::class.java.name, next!!.component!!.className)
    }
}
