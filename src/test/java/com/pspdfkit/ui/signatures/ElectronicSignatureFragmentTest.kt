/*
 * Drives the electronic signature dialog under Robolectric with native graphics. Its Compose parts
 * are reached through their semantics nodes and its classic views by resource id. Each test builds
 * an activity and stores its controller so close can tear it down, then opens the dialog through
 * show, which records the fragment that nodes and waitForNode search. The shared listener appends
 * each picked signature to picked and counts dismissals in dismissed, and the assertions read
 * those after each step. Touches are made with drag and tap, and idle or waitFor flush Compose
 * snapshot changes and the main looper before a check.
 */
package com.pspdfkit.ui.signatures

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.configuration.signatures.SignatureColorOptions
import com.pspdfkit.configuration.signatures.SignatureCreationMode
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView
import com.pspdfkit.internal.ui.signatures.SignatureFragmentFactory
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.signatures.storage.DefaultSignatureStorage
import com.pspdfkit.signatures.storage.SignatureStorage
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The electronic signature dialog's ways of making a signature, its saving strategies and its saved signatures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ElectronicSignatureFragmentTest {
    /**
     * JUnit creates this folder for each test and deletes it afterwards. It holds the generated
     * PDF and the PNG.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The activity under test, or null when there is nothing to tear down. It is typed with out
     * FragmentActivity so that both the AppCompatActivity hosts and the PdfActivity screen fit.
     */
    private var controller: ActivityController<out FragmentActivity>? = null
    /**
     * The last dialog opened by show. nodes reads only this dialog's window, so each new show
     * moves every later search to the new dialog.
     */
    private var dialog: ElectronicSignatureFragment? = null
    /**
     * Signatures that reach the default listener, in order of arrival, so picked[1] is the second
     * pick.
     */
    private val picked = ArrayList<Signature>()
    private var dismissed = 0
    /**
     * The default listener for show. Tests that pass another listener leave picked and dismissed
     * untouched.
     */
    private val listener = object : OnSignaturePickedListener {
        override fun onSignaturePicked(signature: Signature) {
            picked.add(signature)
        }

        override fun onDismiss() {
            dismissed++
        }
    }

    @After
    fun close() {
        // Runs after every test, and the orientation loop also calls it directly. The safe calls
        // skip teardown when no activity was built, and the 100 ms idle lets work posted by
        // destroy run before the next test.
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun drawsASignatureSavedWhenSelectedThenPicksAndDeletesItFromTheList() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller = host
        // The theme is set before setup, so the host, and the dialog inflated from it later,
        // resolve MaterialComponents attributes.
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        host.setup()
        val storage = DefaultSignatureStorage(host.get())
        // Only DRAW and TYPE are listed, so no image tab is built. That is why the lookup below
        // returns null.
        val options = ElectronicSignatureOptions(SignatureSavingStrategy.SAVE_IF_SELECTED, SignatureColorOptions.fromDefaults(),
            listOf(SignatureCreationMode.DRAW, SignatureCreationMode.TYPE), 4f, 1f)
        var window = show(host.get(), options, storage)
        // Nothing saved yet: the dialog opens on the ways the options allow.
        assertNull(window.findViewById(R.id.pspdf__electronic_signature_tab_image))
        // The list is gone because the new storage holds nothing.
        assertEquals(View.GONE, window.requireViewById<View>(R.id.pspdf__signature_list).visibility)
        val drawLayout = window.requireViewById<View>(R.id.pspdf__electronic_signatures_draw_signature)

        // Drawn, the accept button shows; the save chip selected, the signature is kept.
        assertTrue(nodes { it.tag == "PSPDF_PICKER_ADD_SIGNATURE_FAB" }.isEmpty())
        // One synthetic stroke on the canvas makes a drawing to accept.
        drag(drawLayout.requireViewById<View>(R.id.pspdf__electronic_signatures_draw_signature_canvas))
        // performClick toggles the chip. A second click would deselect it, and under
        // SAVE_IF_SELECTED nothing would then be stored.
        drawLayout.requireViewById<View>(R.id.pspdf__signature_save_checkbox).performClick()
        click(waitForNode { it.tag == "PSPDF_PICKER_ADD_SIGNATURE_FAB" })
        idle()
        // single() also proves exactly one pick so far. INK is the type of a drawn signature.
        assertEquals(AnnotationType.INK, picked.single().annotationType)
        assertEquals(1, storage.getSignatures().size)

        // The next dialog lists it: a tap picks it.
        window = show(host.get(), options, storage)
        assertEquals(View.VISIBLE, window.requireViewById<View>(R.id.pspdf__signature_list).visibility)
        click(waitForNode { it.tag == "PSPDF_SIGNATURE_ITEM_0" })
        idle()
        assertEquals(2, picked.size)
        // The pick from the list carries the stored signature's id, so the list hands back the
        // saved entry.
        assertEquals(storage.getSignatures().single().id, picked[1].id)

        // A long tap checks it, which the delete button deletes; the close button then tells the listener.
        window = show(host.get(), options, storage)
        // The long click is run through its semantics action rather than a gesture. The !! fails
        // if the item offers no long click.
        waitForNode { it.tag == "PSPDF_SIGNATURE_ITEM_0" }.config[SemanticsActions.OnLongClick].action!!.invoke()
        val delete = window.requireViewById<View>(R.id.pspdf__electronic_signature_delete_signatures_fab)
        // The delete button may only become visible after the selection state settles, so its
        // visibility is polled.
        waitFor { delete.visibility == View.VISIBLE }
        delete.performClick()
        // Waits for the empty-list text, which shows once the deletion has reached the list.
        waitForNode { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "No signatures" } == true }
        assertTrue(storage.getSignatures().isEmpty())
        click(nodes { it.tag == "PSPDF_DIALOG_TITLE_BACK_CLOSE" }.single())
        idle()
        // Still two picks: deleting and closing pick nothing, while the close button adds the
        // single dismissal.
        assertEquals(2, picked.size)
        assertEquals(1, dismissed)
    }

    @Test
    fun typedSpacesMakeNoSignatureAndNothingIsKeptWhenNeverSaving() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller = host
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        host.setup()
        val storage = DefaultSignatureStorage(host.get())
        // NEVER_SAVE together with a single TYPE mode makes the dialog with the fewest controls:
        // no tabs and no save chip.
        val window = show(host.get(), ElectronicSignatureOptions(SignatureSavingStrategy.NEVER_SAVE, SignatureColorOptions.fromDefaults(),
            listOf(SignatureCreationMode.TYPE), 4f, 1f), storage)
        // One way of making a signature: no tabs; never saving: no save chip.
        assertTrue(!window.requireViewById<View>(R.id.pspdf__electronic_signature_tab_type).isShown)
        val typing = window.requireViewById<ViewGroup>(R.id.pspdf__electronic_signatures_type_signature)
        assertNull(typing.findViewById(R.id.pspdf__signature_save_checkbox))
        val field = typing.requireViewById<EditText>(R.id.pspdf__electronic_signature_typing_field)
        // Three spaces are set as the text. The check after idle shows that whitespace alone
        // offers no accept button.
        field.setText("   ")
        idle()
        // This matches any Compose node with the Button role, so it holds only while the dialog
        // shows no other such button.
        assertTrue(nodes { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }.isEmpty())
        field.setText("Ada")
        // The button appears only after recomposition, so it is awaited rather than looked up at
        // once.
        click(waitForNode { it.config.getOrNull(SemanticsProperties.Role) == Role.Button })
        idle()
        // A typed signature is picked as a STAMP, not INK.
        assertEquals(AnnotationType.STAMP, picked.single().annotationType)
        assertTrue(storage.getSignatures().isEmpty())
        // A pick calls onSignaturePicked only; onDismiss stays uncalled.
        assertEquals(0, dismissed)
    }

    @Test
    fun theTypeTabShowsItsPreviewFontsAndColoursWholeAndApartInBothOrientations() {
        // Portrait at 411×891 dp, then landscape at 891×411 dp. Each pass builds and tears down
        // its own activity.
        for (qualifiers in listOf("w411dp-h891dp-port", "w891dp-h411dp-land")) {
            // The qualifiers are set before buildActivity, so the new activity's configuration
            // uses them.
            RuntimeEnvironment.setQualifiers(qualifiers)
            val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            controller = host
            host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            host.setup()
            val window = show(host.get(), ElectronicSignatureOptions(SignatureSavingStrategy.NEVER_SAVE, SignatureColorOptions.fromDefaults(),
                listOf(SignatureCreationMode.DRAW, SignatureCreationMode.TYPE), 4f, 1f), DefaultSignatureStorage(host.get()))
            window.requireViewById<View>(R.id.pspdf__electronic_signature_tab_type).performClick()
            idle()
            val typing = window.requireViewById<ViewGroup>(R.id.pspdf__electronic_signatures_type_signature)
            // Window coordinates of a view. A view at (16, 100) that is 300×48 gives Rect(16, 100,
            // 316, 148).
            fun View.bounds() = IntArray(2).let { getLocationInWindow(it); Rect(it[0], it[1], it[0] + width, it[1] + height) }
            // Semantics bounds are floats in the same window coordinates. They are truncated so
            // they compare with the view rectangles.
            fun SemanticsNode.bounds() = boundsInWindow.run { Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt()) }
            // The typed name's preview, the colour buttons and, in portrait, the font list with its three fonts whole.
            val colours = findView(typing) { it is ElectronicSignatureControllerView } as ViewGroup
            // Nodes carrying CollectionInfo are list containers, taken here as the font list.
            val fontList = nodes { SemanticsProperties.CollectionInfo in it.config }.map { it.bounds() }
            // The parts that must not overlap: the typing field, the first three colour buttons
            // and each list's rectangle.
            val parts = listOf(typing.requireViewById<View>(R.id.pspdf__electronic_signature_typing_field).bounds()) + (0 until 3).map { colours.getChildAt(it).bounds() } + fontList
            val fonts = nodes { it.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton }.map { it.bounds() }
            // A font counts only if its rectangle lies wholly inside a list's rectangle, so a
            // clipped font fails. In portrait all three must count; in landscape none may.
            assertEquals(if (qualifiers.endsWith("port")) 3 else 0, fonts.count { font -> fontList.any { it.contains(font) } })
            parts.forEachIndexed { i, part ->
                assertTrue("$qualifiers $part", typing.bounds().contains(part))
                // drop(i + 1) checks each pair once. Rect.intersects uses strict comparisons, so
                // parts that only share an edge pass.
                parts.drop(i + 1).forEach { assertTrue("$qualifiers $part $it", !Rect.intersects(part, it)) }
            }
            // Tears down this pass's activity now and nulls controller, so the @After close does
            // not destroy it again.
            close()
            controller = null
        }
    }

    @Test
    fun typesAndPicksAnImageSignatureThatArePlacedOnThePage() {
        // Initialises the library with a null licence key.
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "page.pdf")
        // PDFBox writes a one-page PDF whose page is 300×400 points.
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(300f, 400f)))
            document.save(file)
        }
        val screen = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        controller = screen
        // The document loads asynchronously, so the test polls until the activity has one.
        waitFor { screen.get().document != null }
        val fragment = screen.get().pdfFragment!!
        val document = fragment.document!!
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        val page = documentView.getChildWithPageIndex(0)!!
        // View pixels per PDF point. A page view 600 px wide gives 2.0.
        val scale = page.width / 300f
        fragment.enterAnnotationCreationMode(AnnotationTool.SIGNATURE)
        // Taps the page's centre in PDF points, (150, 200). With scale 2, left 0 and no scroll, x
        // is 0 + 150×2 = 300. Because 200 is half of 400, flipping the y axis gives the same
        // point.
        tap(documentView, page.left - documentView.scrollX + 150 * scale, page.top - documentView.scrollY + 200 * scale)
        // The licence stand-in refuses the electronic signature component: the tap opens the older picker.
        val picker = screen.get().supportFragmentManager.findFragmentByTag("com.pspdfkit.ui.signatures.SignaturePickerFragment.FRAGMENT_TAG")
        (picker as SignaturePickerFragment).dismiss()
        // Behind that check: the dialog that the tool opens with it, for the same tap.
        val tool = page.specialModeView.pageModeHandler as OnSignaturePickedListener
        // The options the fragment would build for this tool from its configuration, so the dialog
        // matches what the tool opens.
        val options = SignatureFragmentFactory.defaultElectronicSignatureOptions(fragment)
        var window = show(screen.get(), options, fragment.signatureStorage, tool)

        // Typed in the second font and the third colour of the options, accepted: an image stamp of
        // the name in that colour, centred on the tap.
        window.requireViewById<View>(R.id.pspdf__electronic_signature_tab_type).performClick()
        val typing = window.requireViewById<ViewGroup>(R.id.pspdf__electronic_signatures_type_signature)
        typing.requireViewById<EditText>(R.id.pspdf__electronic_signature_typing_field).setText("Ada Lovelace")
        // Waits until three nodes carry the typed name before choosing among the radio buttons.
        waitFor { nodes { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Ada Lovelace" } == true }.size == 3 }
        // Index 1 of the radio buttons is the second font.
        click(nodes { it.config.getOrNull(SemanticsProperties.Role) == Role.RadioButton }[1])
        (findView(typing) { it is ElectronicSignatureControllerView } as ViewGroup).getChildAt(2).performClick()
        click(waitForNode { it.config.getOrNull(SemanticsProperties.Role) == Role.Button })
        idle()
        val typed = document.annotationProvider.getAnnotations(0).single() as StampAnnotation
        assertTrue(typed.isSignature)
        // The stamp's centre must lie within 1 point of the tapped (150, 200).
        assertEquals(150f, typed.boundingBox.centerX(), 1f)
        assertEquals(200f, typed.boundingBox.centerY(), 1f)
        // hasPixel looks for an exact colour match among all pixels of the stamp's bitmap.
        assertTrue(hasPixel(typed.bitmap!!, SignatureColorOptions.fromDefaults().option3))
        assertEquals(1, fragment.signatureStorage.getSignatures().size)

        // An image picked through the chooser: placed as a stamp of that image, at its size in points.
        val image = folder.newFile("signature.png")
        // An 80×40 solid blue PNG. PNG is lossless, so the quality argument of 100 has no effect.
        image.outputStream().use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        window = show(screen.get(), options, fragment.signatureStorage, tool)
        // The saved signature is listed first: the add button opens the ways of making one.
        window.requireViewById<View>(R.id.pspdf__electronic_signature_add_signature_fab).performClick()
        window.requireViewById<View>(R.id.pspdf__electronic_signature_tab_image).performClick()
        idle()
        // Until an image is chosen, the image tab offers no accept button.
        assertTrue(nodes { it.tag == "PSPDF_PICKER_ADD_SIGNATURE_FAB" }.isEmpty())
        window.requireViewById<View>(R.id.pspdf__electronic_signature_select_image_button).performClick()
        val activity = shadowOf(screen.get())
        // Robolectric records the activity that the select button started for a result instead of
        // launching it.
        val request = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, request.action)
        // getParcelableExtra(String) is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        assertEquals(Intent.ACTION_GET_CONTENT, request.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Delivers the PNG's file URI as if the user had chosen it.
        activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        click(waitForNode { it.tag == "PSPDF_PICKER_ADD_SIGNATURE_FAB" })
        idle()
        // Index 1 is the image stamp; index 0 is the typed one added earlier.
        val stamp = document.annotationProvider.getAnnotations(0)[1] as StampAnnotation
        assertTrue(stamp.isSignature)
        val density = context.resources.displayMetrics.density
        // The width in points is the pixel width divided by density. At density 2, 80 px gives 40
        // points.
        assertEquals(80 / density, stamp.boundingBox.width(), 0.5f)
        // In PDF coordinates a box's top is above its bottom, so RectF.height() (bottom − top) is
        // negative and is negated here.
        assertEquals(40 / density, -stamp.boundingBox.height(), 0.5f)
        // (40, 20) is the centre pixel of the 80×40 image.
        assertEquals(Color.BLUE, stamp.bitmap!!.getPixel(40, 20))
    }

    private fun show(
        activity: FragmentActivity,
        options: ElectronicSignatureOptions,
        storage: SignatureStorage,
        pickedListener: OnSignaturePickedListener = listener,
    ): View {
        // Opens the dialog and records it in dialog, which is what nodes later searches.
        val fragment = ElectronicSignatureFragment.show(activity.supportFragmentManager, pickedListener, options, storage)
        dialog = fragment
        // Lets the fragment transaction commit and the dialog's views lay out before the caller
        // looks them up.
        idle()
        // requireDialog throws if the fragment made no dialog. The decor view gives findViewById
        // access to every view in the dialog window.
        return fragment.requireDialog().window!!.decorView
    }

    /**
     * The node's Compose test tag, or null if it has none.
     */
    private val SemanticsNode.tag: String? get() = config.getOrNull(SemanticsProperties.TestTag)

    private fun click(node: SemanticsNode) {
        // A merged node may carry text without a click action. In that case exactly one child must
        // have one, or single throws.
        val clickable = if (SemanticsActions.OnClick in node.config) node else node.children.single { SemanticsActions.OnClick in it.config }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The semantics nodes of the dialog's shown Compose views, laid out as drawn. */
    private fun nodes(filter: (SemanticsNode) -> Boolean): List<SemanticsNode> {
        // With no dialog or window yet, nothing is found, so waitFor keeps polling.
        val window = dialog?.dialog?.window?.decorView ?: return emptyList()
        return roots(window).flatMap { root ->
            root.draw(Canvas(Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)))
            (root as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter(filter)
        }
    }

    /**
     * Hidden subtrees are skipped. A Compose root is returned without searching inside it, since
     * its contents are reached through semantics.
     */
    private fun roots(view: View): List<View> = when {
        !view.isShown -> emptyList()
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first search that tests a parent before its children and returns the first view that
     * matches.
     */
    private fun findView(view: View, filter: (View) -> Boolean): View? =
        if (filter(view)) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it), filter) } }

    private fun hasPixel(bitmap: Bitmap, color: Int): Boolean =
        (0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> bitmap.getPixel(x, y) == color } }

    /**
     * The pointer goes down at (20, 40) and moves 12 times, 15 px right each time, reaching x =
     * 200 at i = 12. The y value follows 40 + (i % 3)·10, so it cycles 50, 60, 40. It lifts at
     * (200, 60) 200 ms after the down event.
     */
    private fun drag(canvas: View) {
        val time = SystemClock.uptimeMillis()
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20f, 40f, 0))
        for (i in 1..12) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 20f + i * 15, 40f + i % 3 * 10, 0))
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 200f, 60f, 0))
    }

    /**
     * A down event and an up event at the same point 50 ms apart, then idle so the tap's effects
     * run.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun idle() {
        // Pushes Compose snapshot changes made outside composition, such as setText callbacks, so
        // recomposition is scheduled. Then it runs 50 ms of main-looper time.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun waitForNode(filter: (SemanticsNode) -> Boolean): SemanticsNode {
        // The filter runs again after the wait, so the node returned reflects the latest
        // composition.
        waitFor { nodes(filter).isNotEmpty() }
        return nodes(filter).first()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Twenty seconds of wall-clock time. The sleep between polls gives background threads time
        // to finish loading or rendering.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // An AssertionError makes JUnit report a timeout as a test failure, not an error.
        throw AssertionError("the dialog did not come to the awaited state")
    }
}
