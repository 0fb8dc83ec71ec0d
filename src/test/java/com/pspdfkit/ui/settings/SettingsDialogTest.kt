/*
 * These Robolectric tests open a blank three-page PDF in PdfActivity, open the settings sheet from
 * the main toolbar and click its Compose options by test tag. They then dismiss the sheet and
 * check the configuration, the document view's layout manager and the drawn colours. Sheet nodes
 * are found by taking the latest showing dialog and walking its view tree to the first Compose
 * root. That root is drawn so that its semantics tree is up to date before it is searched. waitFor
 * drives the test's progress: it idles the looper, draws the decor view and retries until the
 * condition holds. The recreation test replaces the shared controller and activity.
 */
package com.pspdfkit.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.theming.ThemeMode
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.document.manager.ContinuousLayoutManager
import com.pspdfkit.internal.views.document.manager.DoublePaginatedLayoutManager
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridTestTags
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The settings sheet as the document screen's toolbar opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsDialogTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var activity: PdfActivity

    @Before
    fun openDocument() {
        ShadowChoreographer.setPaused(true)
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "harbour.pdf")
        PDDocument().use { document ->
            repeat(3) { document.addPage(PDPage(PDRectangle(300f, 400f))) }
            document.save(file)
        }
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        activity = controller.get()
        waitFor { activity.document != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theChosenLayoutAndAppearanceApplyWhenTheSheetCloses() {
        // Page index 1 is set first so that the test can later check that the layout change keeps
        // it.
        activity.setPageIndex(1)
        waitFor { activity.pageIndex == 1 }
        openSettings()
        click("Settings_PageTransition_CONTINUOUS")
        // Continuous scrolling lays pages out one by one: the other layouts are disabled.
        waitFor { node("Settings_PageLayout_DOUBLE")?.config?.contains(SemanticsProperties.Disabled) == true }
        click("Settings_Theme_NIGHT")
        dismissSheet()

        val documentView = activity.pdfFragment!!.viewCoordinator.getDocumentView()!!
        // The layout manager is replaced only after the sheet closes, so the test waits for it.
        waitFor { documentView.layoutManager is ContinuousLayoutManager }
        assertEquals(ThemeMode.NIGHT, activity.configuration.configuration.themeMode)
        assertEquals(1, activity.pageIndex)

        openSettings()
        click("Settings_PageTransition_PER_PAGE")
        click("Settings_PageLayout_DOUBLE")
        dismissSheet()
        waitFor { documentView.layoutManager is DoublePaginatedLayoutManager }
        assertEquals(PageLayoutMode.DOUBLE, activity.configuration.configuration.layoutMode)
    }

    @Test
    fun aSheetClosedWithItsOptionsAsTheyWereLeavesTheConfiguration() {
        // The configuration object is captured before the sheet opens.
        val configuration = activity.configuration
        openSettings()
        click("Settings_PageTransition_CONTINUOUS")
        click("Settings_PageTransition_PER_PAGE")
        dismissSheet()
        // Choosing CONTINUOUS and then PER_PAGE again leaves the options as they were. The same
        // configuration instance must remain, so nothing new was applied.
        assertSame(configuration, activity.configuration)
        assertEquals(PageScrollMode.PER_PAGE, activity.configuration.configuration.scrollMode)
    }

    @Test
    fun theChosenAppearanceTonesThePagesAsTheyAreDrawn() {
        openSettings()
        click("Settings_Theme_SEPIA")
        dismissSheet()
        assertTrue(activity.configuration.configuration.isSepia)
        // A white page toned sepia: warm, its blue weaker than its red, on the page and in the grid.
        waitFor { firstPageMiddle()?.let { Color.alpha(it) == 255 && Color.blue(it) < Color.red(it) - 10 } == true }
        awaitFirstThumbnail { Color.alpha(it) == 255 && Color.blue(it) < Color.red(it) - 10 }

        openSettings()
        click("Settings_Theme_NIGHT")
        dismissSheet()
        // A white page, inverted at night.
        awaitFirstThumbnail { Color.alpha(it) == 255 && Color.red(it) < 64 && Color.green(it) < 64 && Color.blue(it) < 64 }
    }

    @Test
    fun theChosenAppearanceIsKeptWhenTheScreenIsRecreated() {
        openSettings()
        click("Settings_Theme_SEPIA")
        dismissSheet()
        // Android keeps a screen's state through a parcel when it makes the screen anew.
        val state = Bundle().also { controller.saveInstanceState(it) }
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader is set so that the bundle's values can be read back.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = javaClass.classLoader }
        parcel.recycle()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The new activity reuses the old intent, so it opens the same file with the restored
        // state.
        controller = Robolectric.buildActivity(PdfActivity::class.java, activity.intent).setup(restored)
        activity = controller.get()
        waitFor { activity.document != null }
        assertTrue(activity.configuration.configuration.isSepia)
        waitFor { firstPageMiddle()?.let { Color.alpha(it) == 255 && Color.blue(it) < Color.red(it) - 10 } == true }
    }

    /** The colour in the middle of the first page, as the document view draws it. */
    private fun firstPageMiddle(): Int? {
        // This returns null until the first page's view exists and has a size, and waitFor then
        // tries again.
        val page = (activity.pdfFragment?.viewCoordinator?.getDocumentView())?.getChildWithPageIndex(0) ?: return null
        if (page.width <= 0 || page.height <= 0) return null
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bitmap))
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /** Opens the thumbnail grid and waits until the middle of its first page shows a colour that [drawn] accepts; the grid closes again. */
    private fun awaitFirstThumbnail(drawn: (Int) -> Boolean) {
        // performIdentifierAction returns true only if the menu handled the grid item.
        assertTrue(activity.findViewById<Toolbar>(R.id.pspdf__toolbar_main)!!.menu.performIdentifierAction(R.id.pspdf__menu_option_thumbnail_grid, 0))
        val grid = activity.pspdfKitViews.thumbnailGridView!!
        // This searches the unmerged nodes for the first item's test tag. It gives null when there
        // is no Compose root yet, or when the tag is not found exactly once.
        fun first() = findRoot(grid)?.let { (it as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }.orEmpty()
            .singleOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == ThumbnailGridTestTags.item(0) }
        waitFor {
            // The item's centre in root coordinates is used as a pixel of the grid's bitmap.
            val center = first()?.boundsInRoot?.center ?: return@waitFor false
            val screen = Bitmap.createBitmap(grid.width, grid.height, Bitmap.Config.ARGB_8888)
            grid.draw(Canvas(screen))
            drawn(screen.getPixel(center.x.toInt(), center.y.toInt()))
        }
        // The grid is closed so that the toolbar and sheet steps that follow start from the
        // document.
        activity.pspdfKitViews.toggleView(PSPDFKitViews.Type.VIEW_NONE)
    }

    private fun openSettings() {
        // Idling first lets the work of earlier steps finish before the menu item is triggered.
        idle()
        assertTrue(activity.findViewById<Toolbar>(R.id.pspdf__toolbar_main)!!.menu.performIdentifierAction(R.id.pspdf__menu_option_settings, 0))
        // The sheet counts as open once its PER_PAGE option node can be found.
        waitFor { node("Settings_PageTransition_PER_PAGE") != null }
    }

    private fun dismissSheet() {
        // The sheet is closed through the first node that has a Dismiss action. Per the tests, the
        // chosen options apply when it closes.
        nodes { SemanticsActions.Dismiss in it.config }.first().config[SemanticsActions.Dismiss].action!!.invoke()
        // The sheet has fully closed once its fragment is gone from the fragment manager and no
        // dialog is showing.
        waitFor { activity.supportFragmentManager.findFragmentByTag(SettingsDialog.TAG) == null }
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    private fun click(tag: String) {
        // The OnClick action is invoked directly, and an idle lets the sheet recompose.
        node(tag)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * This returns null if no node, or more than one node, carries the tag.
     */
    private fun node(tag: String) = nodes { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.singleOrNull()

    /** The nodes of the sheet's window, laid out as drawn. */
    private fun nodes(filter: (SemanticsNode) -> Boolean): List<SemanticsNode> {
        // Only a dialog that is still showing is searched. Otherwise the list is empty, so node
        // returns null.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        val root = findRoot(dialog.window!!.decorView) ?: return emptyList()
        // Drawing the root brings its layout and semantics up to date. The bitmap is at least 1 by
        // 1 pixel because createBitmap rejects a zero size.
        root.draw(Canvas(Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)))
        // Merged nodes are used here, so each option's tag and its click action come back as one
        // node.
        return (root as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter(filter)
    }

    private fun findRoot(view: View): View? =
        if (view is RootForTest) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    private fun idle() {
        // This sends pending snapshot state changes so that recomposition is scheduled before the
        // looper runs.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Lets the main looper run, and the screen draw, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        val window = activity.window.decorView
        val screen = Bitmap.createBitmap(maxOf(1, window.width), maxOf(1, window.height), Bitmap.Config.ARGB_8888)
        // The wait lasts up to 20 seconds of real time. Unlike a bare loop, it throws once the
        // deadline passes.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle()
            // Drawing the decor view on each pass makes the screen produce its frames.
            window.draw(Canvas(screen))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("the screen did not come to the awaited state")
    }
}
