/*
 * A Robolectric test composes MainToolbar above an ImageDocumentView that shares one
 * DocumentState, and checks the toolbar through the Compose semantics tree. It waits for the image
 * to load, reads the menu configuration that the state exposes, and matches each item's title
 * against the content descriptions of clickable, placed nodes. Clicking the outline button toggles
 * the fragment's outline view. A configuration pushed into the fragment and then pulled through
 * state.updateConfiguration rebuilds the menu. idleUntil pumps snapshots, a software draw and the
 * main looper, either until a condition holds or for a fixed 100 passes.
 */
package com.pspdfkit.jetpack.compose.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.Nutrient
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners
import com.pspdfkit.jetpack.compose.interactors.DocumentManagerKt
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import com.pspdfkit.jetpack.compose.interactors.DocumentStateKt
import com.pspdfkit.jetpack.compose.views.ImageDocumentViewKt
import com.pspdfkit.ui.PSPDFKitViews
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The main toolbar of the fragment-based Compose document view, over the document that its state shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h600dp-mdpi")
class MainToolbarTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var controller: ActivityController<FragmentActivity>

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        // Runs 100 ms of looper time after destroy, so teardown work ends within this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun showsTheTitleAndTheMenuItemsOfTheDocumentAndTogglesTheirViews() {
        Nutrient.initialize(RuntimeEnvironment.getApplication(), null as String?)
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val image = File(folder.root, "photo.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        var loaded: PdfDocument? = null
        lateinit var state: DocumentState
        controller.get().setContent {
            state = DocumentStateKt.rememberImageDocumentState(Uri.fromFile(image), null, currentComposer, 0, 2)
            val listener = DefaultListeners.INSTANCE.documentListeners(
                { document: PdfDocument -> loaded = document }, null, null, null, null, null, null, null, null, null, null, currentComposer, 0, 0, 2047 and 1.inv())
            val manager = DocumentManagerKt.getDefaultDocumentManager(listener, null, null, null, currentComposer, 0, 14)
            // The Column stacks the toolbar above the document, so both are laid out and placed,
            // which nodes() requires.
            Column {
                MainToolbar(documentState = state)
                ImageDocumentViewKt.ImageDocumentView(state, Modifier.fillMaxSize(), manager, currentComposer, 0, 0)
            }
        }
        idleUntil { loaded != null }
        // A second pass of 100 frames, with no condition, lets the toolbar recompose with the
        // loaded document's title and menu.
        idleUntil()
        // This is the menu as it stands now; the last section reads the state again after the
        // configuration update.
        val menu = state.menuConfigurationState.value
        val screen = controller.get().supportFragmentManager.fragments.filterIsInstance<ComposePdfFragment>().single()

        // The document's title shows; the items that always show are buttons in the bar, the others wait in its overflow.
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "photo" })
        // A showAsAction of 2 is MenuItem.SHOW_AS_ACTION_ALWAYS; those items are expected as
        // buttons in the bar.
        val inBar = menu.getMenuItemIds().filter { menu.getShowAsAction(it) == 2 }
        // Every item not always shown is expected in the overflow, and the overflow must not be
        // empty.
        val inOverflow = menu.getMenuItemIds() - inBar.toSet()
        val outline = com.pspdfkit.R.id.pspdf__menu_option_outline
        assertTrue(outline in inBar && inOverflow.isNotEmpty())
        // Each in-bar title must match a clickable node's description; the title doubles as the
        // failure message.
        inBar.forEach { assertTrue(menu.getTitle(it)!!, button(menu.getTitle(it)!!) != null) }
        // No placed, clickable node may carry the title of an overflow item.
        inOverflow.forEach { assertEquals(null, button(menu.getTitle(it)!!)) }

        // The outline's button opens the outline over the document, and closes it again.
        button(menu.getTitle(outline)!!)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil()
        assertEquals(PSPDFKitViews.Type.VIEW_OUTLINE, screen.pspdfKitViews!!.activeViewType)
        button(menu.getTitle(outline)!!)!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil()
        assertEquals(PSPDFKitViews.Type.VIEW_NONE, screen.pspdfKitViews!!.activeViewType)

        // The menu is built again from the configuration that the fragment holds now: one with the bookmark list adds its item.
        val bookmarks = com.pspdfkit.R.id.pspdf__menu_pdf_outline_view_bookmarks
        // The default configuration does not include the bookmark list item.
        assertTrue(bookmarks !in menu.getMenuItemIds())
        screen.updateConfiguration(PdfActivityConfiguration.Builder(controller.get()).bookmarkListEnabled(true).build())
        // The state rebuilds the menu from the fragment's current configuration; the value is read
        // again because the earlier snapshot predates the update.
        state.updateConfiguration()
        assertTrue(bookmarks in state.menuConfigurationState.value.getMenuItemIds())
    }

    /**
     * Returns the first placed, clickable node whose own content descriptions, or those of its
     * children, contain the text; returns null when no node matches.
     */
    private fun button(description: String): SemanticsNode? =
        nodes().firstOrNull { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }).contains(description)
        }

    /** Idles until the condition holds (the document loads on a background thread: bounded in real time), or, given none, for 100 frames. */
    private fun idleUntil(condition: (() -> Boolean)? = null) {
        val deadline = System.currentTimeMillis() + 30_000
        var frames = 0
        // With a condition, the loop runs until it holds or 30 s of wall time pass; without one,
        // frames++ < 100 gives exactly 100 passes.
        while (if (condition == null) frames++ < 100 else System.currentTimeMillis() < deadline) {
            if (condition?.invoke() == true) break
            Snapshot.sendApplyNotifications()
            controller.get().window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Depth-first search for the Compose root under the given view; it returns null when there is
     * none.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Merged semantics nodes, kept only when placed, so nodes that are not laid out never count as
     * buttons.
     */
    private fun nodes() =
        findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.layoutInfo.isPlaced }
}
