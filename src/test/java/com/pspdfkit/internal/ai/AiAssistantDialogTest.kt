/*
 * Drives the AI assistant dialog inside PdfActivity under Robolectric. openDocument writes the
 * server URL into the dialog's preferences and builds a one-page PDF with three lines of text. It
 * then launches the activity with the assistant enabled or disabled and clicks the toolbar's
 * assistant item when the toolbar offers one. The dialog's Compose content is read and driven
 * through its semantics tree by test tag. waitFor pumps the main looper in real time while the
 * client and the server exchange data, and close destroys the activity before stopping the server.
 */
package com.pspdfkit.internal.ai

import ai.AiAssistantServer
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import com.pspdfkit.Nutrient
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import io.nutrient.internal.ui.ai.TAG_ANSWER
import io.nutrient.internal.ui.ai.TAG_ERROR
import io.nutrient.internal.ui.ai.TAG_INPUT
import io.nutrient.internal.ui.ai.TAG_QUESTION
import io.nutrient.internal.ui.ai.TAG_SEND
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The AI assistant as the document screen's main toolbar opens it, asking the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AiAssistantDialogTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own server,
     * which close stops.
     */
    private val server = AiAssistantServer.start(0)
    private var controller: ActivityController<PdfActivity>? = null

    @Before
    fun initialize() {
        Nutrient.initialize(context, null as String?)
    }

    @After
    fun close() {
        // The activity goes through pause, stop and destroy, and the looper is idled so teardown
        // callbacks run before the server stops.
        controller?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.stop()
    }

    @Test
    fun answersAQuestionAboutTheOpenDocumentFromItsText() {
        openDocument(server.url, aiAssistantEnabled = true)
        val input = node(TAG_INPUT)
        // Typing is simulated with the SetText semantics action on the input node instead of key
        // events.
        input.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("When does the harbour open?"))
        // The send button waits for the document to reach the server.
        waitFor { SemanticsProperties.Disabled !in node(TAG_SEND).config }
        node(TAG_SEND).config[SemanticsActions.OnClick].action!!.invoke()
        // singleOrNull is null while there is no answer node or more than one, so the wait ends
        // only when exactly one answer node shows the expected text.
        waitFor { nodes(TAG_ANSWER).singleOrNull()?.text() == "The harbour opens at six in the morning." }
        assertEquals("When does the harbour open?", node(TAG_QUESTION).text())
        assertEquals("The harbour opens at six in the morning.", node(TAG_ANSWER).text())

        // Without the configuration's consent the toolbar offers no assistant.
        controller?.pause()?.stop()?.destroy()
        openDocument(server.url, aiAssistantEnabled = false)
        // With the assistant disabled, openDocument finds no assistant item and clicks nothing, so
        // no fragment carries the dialog's tag.
        assertNull(controller!!.get().supportFragmentManager.findFragmentByTag(AiAssistantDialog.TAG))
    }

    @Test
    fun aServerThatIsNotThereShowsTheErrorAndNothingIsAsked() {
        // Nothing answers at this URL, so the dialog ends in its error state instead of becoming
        // ready to send.
        openDocument("http://localhost:1", aiAssistantEnabled = true)
        waitFor { nodes(TAG_ERROR).isNotEmpty() }
        node(TAG_INPUT).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("When does the harbour open?"))
        // One idle round lets the entered text settle before the send button's disabled state and
        // the absence of a question are checked.
        idle()
        assertTrue(SemanticsProperties.Disabled in node(TAG_SEND).config)
        assertTrue(nodes(TAG_QUESTION).isEmpty())
    }

    /** Opens a document with three sentences in the document screen, then its AI assistant from the main toolbar, where it offers one. */
    private fun openDocument(serverUrl: String, aiAssistantEnabled: Boolean): PdfActivity {
        // commit writes synchronously, so the URL is stored before the activity and the dialog are
        // created.
        context.getSharedPreferences(AiAssistantDialog.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(AiAssistantDialog.SERVER_URL, serverUrl).commit()
        val file = File(folder.root, "ferry.pdf")
        PDDocument().use { document ->
            val page = PDPage()
            document.addPage(page)
            PDPageContentStream(document, page).use { stream ->
                stream.beginText()
                stream.setFont(PDType1Font.HELVETICA, 14f)
                // Text starts 50 units from the left and 700 up, and each line then moves 20 units
                // down, so the three sentences sit on separate lines.
                stream.newLineAtOffset(50f, 700f)
                for (line in listOf("The harbour opens at six in the morning.", "Tickets for the ferry cost four euros.", "Children travel free.")) {
                    stream.showText(line)
                    stream.newLineAtOffset(0f, -20f)
                }
                stream.endText()
            }
            document.save(file)
        }
        val configuration = PdfActivityConfiguration.Builder(context).aiAssistantEnabled(aiAssistantEnabled).build()
        val controller = Robolectric.buildActivity(
            PdfActivity::class.java,
            PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).configuration(configuration).build(),
        ).setup()
        this.controller = controller
        val activity = controller.get()
        // The activity's document is null until loading finishes, so the toolbar is inspected only
        // after waitFor sees it set.
        waitFor { activity.document != null }
        val toolbar = activity.nutrientToolbarCoordinator()
        // Both the visible and the overflow items are searched, since the assistant item may be in
        // either.
        val items = toolbar.items.value.let { it.visible + it.overflow }
        if (items.any { it.id == PdfActivity.MENU_OPTION_AI_ASSISTANT }) toolbar.dispatch(ToolbarAction.ItemClicked(PdfActivity.MENU_OPTION_AI_ASSISTANT))
        idle()
        return activity
    }

    private fun root(): View {
        // The cast throws when no fragment has the tag, so node lookups fail at once if the dialog
        // is not showing.
        val dialog = controller!!.get().supportFragmentManager.findFragmentByTag(AiAssistantDialog.TAG) as DialogFragment
        return findRoot(dialog.requireDialog().window!!.decorView)!!
    }

    /**
     * Searches depth-first from the dialog's decor view for the first view that is a Compose
     * RootForTest, and returns null when no such view exists.
     */
    private fun findRoot(view: View): View? =
        if (view is RootForTest) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Merged semantics are used, so content merged into a tagged node is reported on that node;
     * every node whose TestTag equals the tag is returned.
     */
    private fun nodes(tag: String): List<SemanticsNode> =
        (root() as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .filter { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    /**
     * single throws unless exactly one node carries the tag.
     */
    private fun node(tag: String) = nodes(tag).single()

    /**
     * Text is a list of annotated strings, joined with ", "; a node holding one string yields it
     * unchanged, and a node without text yields null.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun idle() {
        // Pending snapshot changes are applied first so that recomposition is scheduled, and then
        // the looper runs 50 ms of posted work.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Lets the main looper run while the client and the server talk, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Thirty seconds of wall-clock time are allowed. Each round idles the looper, checks the
        // condition, then sleeps 20 ms in real time so work off the main looper can progress.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("the screen did not come to the awaited state")
    }
}
