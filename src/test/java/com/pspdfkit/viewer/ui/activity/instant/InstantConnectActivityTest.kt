/*
 * Drives the Instant demo end to end under Robolectric. Before each test a one-page PDF is written
 * and served by an InstantServer, and each test walks from the home screen's overflow menu through
 * Settings and the Instant sub-settings to the connect screen, where a code is scanned or typed.
 * The helpers build on one another: connectScreenFromTheMenu reaches the connect screen, scanOn
 * feeds a code back through BarcodeActivity's result, and openTheDemo waits for the connect screen
 * to finish and then starts InstantDemoActivity. Every activity started through next is recorded
 * in controllers, so that stop can destroy them before it stops the server and restores the system
 * properties the tests change.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.instant.client.InstantClient
import com.pspdfkit.internal.instant.annotations.InstantAnnotationProviderImpl
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.ui.activity.HomeScreen
import com.pspdfkit.viewer.ui.settings.SettingsActivity
import com.pspdfkit.viewer.ui.settings.SubSettingsActivity
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import instantserver.InstantServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * The Instant demo as the app reaches it: the home screen's menu, Settings, Instant, try Instant; the
 * demo code scanned (the camera's stand-in reads the setting `instant.code`) opens the shared document
 * from the stand-in server, whose annotations sync; a bad code shows its error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class InstantConnectActivityTest {
    /**
     * Holds the served PDF and the second device's files folder; the rule deletes both after each
     * test.
     */
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val home = HomeScreen()
    private val context get() = home.context
    /**
     * Set in startServer before each test. Codes are built by appending "demo/" and the code
     * directly to serverUrl, as in "${serverUrl}demo/readers".
     */
    private lateinit var server: InstantServer
    private lateinit var serverUrl: String
    /**
     * Every activity that next builds, so that teardown can destroy those still alive.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    /**
     * Read when the test instance is created, before any test changes it. stop puts this value
     * back, or clears the property when it was unset, because aTypedDemoCodeOpensItsSharedDocument
     * overwrites it.
     */
    private val demoServerSetting = System.getProperty("instant.server")

    @Before
    fun startServer() {
        val pdf = folder.newFile("demo.pdf")
        // PDFBox on Android needs its resource loader initialised with a context before it writes
        // a document that uses a standard font.
        PDFBoxResourceLoader.init(context)
        PDDocument().use {
            val page = PDPage()
            it.addPage(page)
            // A line of text near the page's top (letter size, 612 by 792 points), for the highlight comments.
            PDPageContentStream(it, page).use { stream ->
                stream.beginText()
                stream.setFont(PDType1Font.HELVETICA, 20f)
                // The baseline sits 700 points up from the page's bottom, which is 92 points below
                // the top of the 792-point page. The highlight test aims at this line.
                stream.newLineAtOffset(30f, 700f)
                stream.showText("Shared notes")
                stream.endText()
            }
            it.save(pdf)
        }
        server = InstantServer(pdf)
        // An instance.server property, if set, chooses the address. Otherwise port 0 lets the
        // system pick a free port, and the URL that start returns is the one every client uses.
        serverUrl = server.start(System.getProperty("instant.server", "http://localhost:0/"))
    }

    @After
    fun stop() {
        // Goes newest first, so the activity on top is torn down before those beneath it.
        // Activities that are already destroyed are skipped.
        controllers.asReversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Runs the work the destroys posted while the server can still answer.
        home.idle()
        server.stop()
        // Keeps a later test's scanner from reading this test's code.
        System.clearProperty("instant.code")
        demoServerSetting?.let { System.setProperty("instant.server", it) } ?: System.clearProperty("instant.server")
    }

    /** Starts the activity that [from] started last, as Android would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>, intent: Intent = shadowOf(from).nextStartedActivity): T {
        // By default the intent is taken from the activity's queue of started activities, which
        // consumes it. The assertion checks its target before the activity is built.
        assertEquals(type.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(type, intent)
        controllers += controller
        // setup takes the activity through create, start and resume. Idling then lets its posted
        // work settle before the caller touches it.
        return controller.setup().get().also { home.idle() }
    }

    /** From the launcher to the demo's connect screen. */
    private fun connectScreenFromTheMenu(): InstantConnectActivity {
        home.launch()
        // Frames come at the clock's pace (else the open menu's frames never let the looper idle).
        ShadowChoreographer.setPaused(true)
        home.tap(context.getString(R.string.action_overflow))
        home.tap(context.getString(R.string.action_settings))
        // Each tap goes to the activity in front, and next consumes the intent that the tap
        // started.
        val settings = next(home.activity, SettingsActivity::class.java)
        home.tap(context.getString(R.string.instant_psdpfkitinstant))
        val instant = next(settings, SubSettingsActivity::class.java)
        home.tap(context.getString(R.string.instant_try_instant))
        return next(instant, InstantConnectActivity::class.java)
    }

    /** The connect screen, then a scan of [code] (the button starts the scanner). */
    private fun scanFromTheMenu(code: String): InstantConnectActivity = scanOn(connectScreenFromTheMenu(), code)

    /** A scan of [code] with [connect]'s scan button, which the user sees. */
    private fun scanOn(connect: InstantConnectActivity, code: String): InstantConnectActivity {
        System.setProperty("instant.code", code)
        // isShown requires the button and all its parents to be visible, so the scan starts from
        // something the user can see.
        assertTrue(connect.findViewById<View>(R.id.qr_code)!!.isShown)
        connect.findViewById<View>(R.id.qr_code)!!.performClick()
        // The for-result record keeps the request intent, which is needed to route the result
        // back.
        val scan = shadowOf(connect).nextStartedActivityForResult
        val scanner = next(connect, BarcodeActivity::class.java, scan.intent)
        // The scanner finishes itself once it has read the code.
        home.waitFor("the scan") { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // Hands the scanner's result to connect by hand, as its activity result.
        shadowOf(connect).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        return connect
    }

    private fun openTheDemo(code: String): InstantDemoActivity {
        val connect = scanFromTheMenu("${serverUrl}demo/$code")
        // The connect screen finishes once it has found the document and started the demo.
        home.waitFor("the shared document to be found") { connect.isFinishing }
        val demo = next(connect, InstantDemoActivity::class.java)
        home.waitFor("the shared document to open") { demo.document != null }
        return demo
    }

    @Test
    fun aScannedDemoCodeOpensItsSharedDocument() {
        val demo = openTheDemo("readers")
        assertEquals(1, demo.document!!.pageCount)
        // The opened document's client talks to the served address.
        assertEquals(serverUrl, demo.document!!.instantClient.serverUrl)
        // Leaving the demo removes its local copy.
        val kept = File(context.filesDir, "instant")
        // The demo keeps its downloaded copy somewhere under filesDir/instant.
        assertTrue(kept.walk().any { it.name == "document.pdf" })
        demo.finish()
        assertTrue(kept.walk().none { it.name == "document.pdf" })
    }

    @Test
    fun aTypedDemoCodeOpensItsSharedDocument() {
        // The demo server's address is a setting.
        System.setProperty("instant.server", serverUrl)
        val connect = connectScreenFromTheMenu()
        val code = connect.findViewById<EditText>(R.id.code)!!
        val button = connect.findViewById<View>(R.id.connect)!!
        // Only 6 to 10 letters make a code.
        code.setText("read12")
        assertFalse(button.isEnabled)
        code.setText("readers")
        assertTrue(button.isEnabled)
        button.performClick()
        home.waitFor("the shared document to be found") { connect.isFinishing }
        val demo = next(connect, InstantDemoActivity::class.java)
        home.waitFor("the shared document to open") { demo.document != null }
        assertEquals(serverUrl, demo.document!!.instantClient.serverUrl)
    }

    @Test
    fun annotationsInTheDemosDocumentSync() {
        val demo = openTheDemo("readers")
        val document = demo.document!!
        // Another device opens the same document: what one annotates, the other sees.
        val otherFiles = folder.newFolder("other")
        // A context whose files folder is separate gives the second client its own local copy,
        // rather than sharing the demo's.
        val otherDevice = object : ContextWrapper(context) {
            override fun getFilesDir(): File = otherFiles
        }
        // The second client opens the document with the same token the demo was started with.
        val token = demo.intent.getStringExtra("Nutrient.InstantPdfActivity.Jwt")!!
        val other = InstantClient.create(otherDevice, serverUrl).openDocument(token)
        other.setDelayForSyncingLocalChanges(-1)
        // A stroke drawn with the ink tool on the demo's screen.
        val fragment = demo.pdfFragment!!
        fragment.enterAnnotationCreationMode(AnnotationTool.INK)
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        home.waitFor("the page") { documentView.getChildWithPageIndex(0) != null }
        val page = documentView.getChildWithPageIndex(0)!!
        // The page's top-left corner in documentView's coordinates: its layout position minus the
        // current scroll.
        val left = page.left - documentView.scrollX.toFloat()
        val top = page.top - documentView.scrollY.toFloat()
        val down = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left + 20, top + 20, 0))
        for (i in 1..4) documentView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, left + 20 + i * 30, top + 20, 0))
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, left + 140, top + 20, 0))
        home.waitFor("the annotation on the other device") {
            // Syncs on every poll, so the other client pulls the server's changes until the ink
            // arrives.
            other.syncAnnotations()
            other.annotationProvider.getAnnotations(0).isNotEmpty()
        }
        // single() also asserts that the stroke produced exactly one annotation.
        assertEquals(AnnotationType.INK, other.annotationProvider.getAnnotations(0).single().type)

        // The rectangle is given with top 300 above bottom 200, following PDF's upward y axis.
        other.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(200f, 300f, 300f, 200f)).apply { color = Color.BLUE })
        other.syncAnnotations()
        // The demo's document listens to the server's changes.
        home.waitFor("the other device's annotation") { document.annotationProvider.getAnnotations(0).size == 2 }
        // Index 1 is the other device's square; the demo's ink is at index 0.
        assertEquals(Color.BLUE, document.annotationProvider.getAnnotations(0)[1].color)
    }

    @Test
    fun aCommentMarkersThreadOpensInTheNoteEditor() {
        val demo = openTheDemo("readers")
        val fragment = demo.pdfFragment!!
        // A tap with the comment tool puts a thread's root on the page, whose thread the note editor opens.
        fragment.enterAnnotationCreationMode(AnnotationTool.INSTANT_COMMENT_MARKER)
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        home.waitFor("the page") { documentView.getChildWithPageIndex(0) != null }
        val page = documentView.getChildWithPageIndex(0)!!
        // The tap lands 60 pixels right of and below the page's corner.
        val x = page.left - documentView.scrollX + 60f
        val y = page.top - documentView.scrollY + 60f
        val down = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        documentView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0))
        home.waitFor("the note editor") { ShadowDialog.getLatestDialog()?.findViewById<View>(com.pspdfkit.R.id.pspdf__note_editor_item_content) != null }
        // The cast is needed to reach getCommentsForAnnotation, which the test uses below.
        val provider = demo.document!!.annotationProvider as InstantAnnotationProviderImpl
        val root = provider.getAnnotations(0).single()
        assertTrue(root.isInstantCommentThreadRoot)
        val editor = ShadowDialog.getLatestDialog()
        val toolbar = editor.findViewById<Toolbar>(com.pspdfkit.R.id.pspdf__note_editor_toolbar)!!
        assertEquals(context.getString(com.pspdfkit.R.string.pspdf__annotation_type_instantComments), toolbar.title)

        // The thread's box that adds a comment, touched, gives a comment to write; saved, it is the thread's.
        editor.findViewById<EditText>(com.pspdfkit.R.id.pspdf__note_editor_item_content)!!.requestFocus()
        // Idles so the focus change takes effect before the text is typed.
        home.idle()
        editor.findViewById<EditText>(com.pspdfkit.R.id.pspdf__note_editor_item_content)!!.setText("Looks right")
        editor.findViewById<View>(com.pspdfkit.R.id.pspdf__note_editor_item_save_button)!!.performClick()
        home.idle()
        // The saved comment is the thread's only one.
        assertEquals(listOf("Looks right"), provider.getCommentsForAnnotation(root).map { it.text })
    }

    @Test
    fun aHighlightCommentsThreadOpensInTheNoteEditor() {
        val demo = openTheDemo("readers")
        val fragment = demo.pdfFragment!!
        // A drag over the text with the highlight comment tool highlights it as a thread's root, whose thread the note editor opens.
        fragment.enterAnnotationCreationMode(AnnotationTool.INSTANT_HIGHLIGHT_COMMENT)
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        home.waitFor("the page") { documentView.getChildWithPageIndex(0) != null }
        val page = documentView.getChildWithPageIndex(0)!!
        // Pixels per PDF point: the page's width in pixels divided by the letter width of 612
        // points. Multiplying a point offset by it converts it to pixels.
        val scale = page.width / 612f
        // 85 points from the top falls inside the 20-point text line, whose baseline is 92 points
        // below the top.
        val y = page.top - documentView.scrollY + 85 * scale
        val down = SystemClock.uptimeMillis()
        // DOWN at 25 points, MOVE at 100 and UP at 150. The drag starts just left of the text,
        // which begins at x 30.
        for ((i, x) in listOf(25f, 100f, 150f).withIndex()) {
            val action = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)[i]
            documentView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, page.left - documentView.scrollX + x * scale, y, 0))
        }
        home.waitFor("the note editor") { ShadowDialog.getLatestDialog()?.findViewById<View>(com.pspdfkit.R.id.pspdf__note_editor_item_content) != null }
        // The drag must yield exactly one annotation, the thread's root.
        val root = demo.document!!.annotationProvider.getAnnotations(0).single()
        assertEquals(AnnotationType.HIGHLIGHT, root.type)
        assertTrue(root.isInstantCommentThreadRoot)
    }

    @Test
    fun aDemoServerThatAsksForALoginGetsTheOneEnteredInTheDialog() {
        // The login the server requires, in the same user and password form that the dialog's two
        // fields are filled with below.
        server.login = "reader:secret"
        val connect = scanFromTheMenu("${serverUrl}demo/readers")
        home.waitFor("the login dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.username)!!.setText("reader")
        dialog.findViewById<EditText>(R.id.password)!!.setText("secret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The connect screen finishes only after the login is accepted and the document is found.
        home.waitFor("the shared document to be found") { connect.isFinishing }
        val demo = next(connect, InstantDemoActivity::class.java)
        home.waitFor("the shared document to open") { demo.document != null }
    }

    @Test
    fun aBadCodeShowsTheError() {
        // A code that names no demo document.
        val connect = scanFromTheMenu("${serverUrl}demo/12")
        // The error icon appears once the server has rejected the code.
        home.waitFor("the error") { connect.findViewById<View>(R.id.error_icon)!!.visibility == View.VISIBLE }
        // The message shown is the invalid-id text.
        assertEquals(context.getString(R.string.instant_invalid_id), connect.findViewById<TextView>(R.id.text)!!.text.toString())
    }

    @Test
    fun afterABadCodeAnotherScanOpensTheDemo() {
        val connect = scanFromTheMenu("${serverUrl}demo/12")
        home.waitFor("the error") { connect.findViewById<View>(R.id.error_icon)!!.visibility == View.VISIBLE }
        // The rescan uses the same connect screen that still shows the error.
        scanOn(connect, "${serverUrl}demo/readers")
        home.waitFor("the shared document to be found") { connect.isFinishing }
        val demo = next(connect, InstantDemoActivity::class.java)
        home.waitFor("the shared document to open") { demo.document != null }
    }
}
