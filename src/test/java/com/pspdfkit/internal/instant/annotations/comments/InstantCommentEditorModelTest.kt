/*
 * Exercises the note editor's model on a collaboration document: a local server serves a one-page
 * PDF, the client opens it, and a note on page 0 becomes the root of a comment thread. Setup names
 * the annotation creator Ann before the model is built, and the tests compare what the model shows
 * with what the provider stores. A new server is started before each test and stopped after it.
 */
package com.pspdfkit.internal.instant.annotations.comments

import android.content.Context
import android.graphics.RectF
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.instant.client.InstantClient
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl
import com.pspdfkit.internal.instant.annotations.InstantAnnotationProviderImpl
import com.pspdfkit.internal.instant.annotations.comments.adapter.item.NoteEditorInstantCommentContentCard
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.viewer.modules.InstantDemoManagerImpl
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import instantserver.InstantServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The comment thread of an annotation of a document of the collaboration server, as the note editor's model keeps it. */
@RunWith(RobolectricTestRunner::class)
class InstantCommentEditorModelTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The lateinit fields are all assigned in openDocument before any test runs.
     */
    private lateinit var server: InstantServer
    private lateinit var provider: InstantAnnotationProviderImpl
    private lateinit var note: NoteAnnotation
    private lateinit var model: NoteEditorContract.Model

    @Before
    fun openDocument() {
        Nutrient.initialize(context, null as String?)
        val pdf = folder.newFile("shared.pdf")
        PDDocument().use { it.addPage(PDPage()); it.save(pdf) }
        server = InstantServer(pdf)
        // The server address can come from the instant.server system property; the fallback asks
        // for port 0, and the URL that start returns is used from here on.
        val serverUrl = server.start(System.getProperty("instant.server", "http://localhost:0/"))
        // The demo data supplies the document's server URL and the token the client opens it with.
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/comments").blockingGet()
        val document = InstantClient.create(context, demo.serverUrl).openDocument(demo.jwt)
        document.setDelayForSyncingLocalChanges(-1)
        // The document of the server makes the provider that keeps comment threads.
        provider = document.annotationProvider as InstantAnnotationProviderImpl
        // In PDF coordinates top 40 lies above bottom 10, so the note is 30 by 30 points.
        note = NoteAnnotation(0, RectF(10f, 40f, 40f, 10f), "note", "Comment")
        provider.addAnnotationToPage(note)
        // Set before the model is made; the test of a new comment expects this name as the
        // comment's author.
        PSPDFKitPreferences.get(context).setAnnotationCreator("Ann")
        model = InstantCommentEditorModel(context, note, AnnotationPreferencesManagerImpl(context), provider, PdfConfiguration.Builder().build())
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aNewCommentIsWrittenIntoTheThreadByItsAuthor() {
        // A draft card, not yet a comment: while it is unsaved the model reports that no new
        // comment can be added.
        val draft = runBlocking { model.createNewEmptyReplyAnnotationCardItem() }!!
        assertFalse(model.canAddNewComments())
        model.updateAnnotationContents(draft, "Looks right")
        // Saving turns the draft's text into a comment on the note in the provider.
        model.saveCurrentEdits()

        // single() fails on zero or several comments, so the save must have written exactly one.
        val comment = provider.getCommentsForAnnotation(note).single()
        assertEquals("Looks right" to "Ann", comment.text to comment.authorName)
        // Exactly one content card means the saved comment is listed and the draft is no longer a
        // separate card.
        val card = runBlocking { model.getCommentThread() }.single() as NoteEditorInstantCommentContentCard
        assertEquals("Looks right", card.contentText)
        assertTrue(model.canAddNewComments())
    }

    @Test
    fun onlyTheAuthorsOwnCommentsAreDeleted() {
        // Written through the provider, bypassing the model, so the thread holds comments by two
        // authors.
        provider.attachNewCommentWithTextToAnnotation("Mine", "Ann", note)
        provider.attachNewCommentWithTextToAnnotation("Theirs", "Bob", note)
        // The destructuring relies on the thread listing comments in the order they were attached:
        // Ann's first, then Bob's.
        val (mine, theirs) = runBlocking { model.getCommentThread() }
        assertFalse(model.allowsDeletingItemOfCard(theirs))
        // Asking the model to delete Bob's comment must leave it in place, as the assertion below
        // checks.
        runBlocking { model.deleteAnnotation(theirs) }
        runBlocking { model.deleteAnnotation(mine) }
        assertEquals(listOf("Theirs"), provider.getCommentsForAnnotation(note).map { it.text })
        // The annotation itself stays.
        assertFalse(model.canDeleteAnnotation())
        assertEquals(listOf(note), provider.getAnnotations(0))
    }

    @Test
    fun closingTheEditorKeepsAnAnnotationThatOpensNoThread() {
        // Soft-deleting the root of a thread with no comments is a suspend call, run here inside
        // runBlocking.
        runBlocking { provider.softDeleteCommentRootWithoutChildren(note) }
        assertEquals(listOf(note), provider.getAnnotations(0))
    }
}
