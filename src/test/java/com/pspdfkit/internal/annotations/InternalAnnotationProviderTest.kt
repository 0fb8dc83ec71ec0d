/*
 * Tests InternalAnnotationProvider, reached by casting the loaded document to InternalPdfDocument,
 * on a fresh one-page document for each test. It covers moves in a page's drawing order by
 * direction and by place, with the listener receiving the new order. It also covers reply threads
 * built with setInReplyTo and how they flatten, and the rule that review states can't be appended
 * without the licence, which leaves no history.
 */
package com.pspdfkit.internal.annotations

import android.content.Context
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationZIndexMove
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.annotations.note.AnnotationStateChange
import com.pspdfkit.annotations.note.AuthorState
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.exceptions.InvalidNutrientLicenseException
import com.pspdfkit.internal.model.InternalPdfDocument
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The fuller provider's rules: moves in a page's drawing order, reply threads, review states behind the licence. */
@RunWith(RobolectricTestRunner::class)
class InternalAnnotationProviderTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var provider: InternalAnnotationProvider

    @Before
    fun open() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("provider.pdf")
        PDDocument().use { it.addPage(PDPage(PDRectangle(400f, 300f))); it.save(file) }
        provider = (PdfDocumentLoader.openDocument(context, Uri.fromFile(file)) as InternalPdfDocument).annotationProvider
    }

    /**
     * Adds a square to page 0 and returns it, so each call puts one more square at the end of the
     * page's order.
     */
    private fun square() = SquareAnnotation(0, RectF(10f, 50f, 50f, 10f)).also { provider.addAnnotationToPage(it) }

    @Test
    fun movesByPositionStayWithinThePageAndTellTheListeners() {
        val (a, b, c) = listOf(square(), square(), square())
        val orders = ArrayList<List<Annotation>>()
        provider.addOnAnnotationUpdatedListener(object : AnnotationProvider.OnAnnotationUpdatedListener {
            override fun onAnnotationCreated(annotation: Annotation) {}
            override fun onAnnotationUpdated(annotation: Annotation) {}
            override fun onAnnotationRemoved(annotation: Annotation) {}
            override fun onAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<Annotation>, newOrder: List<Annotation>) { orders.add(newOrder) }
        })

        // The list runs from back to front: MOVE_TO_FRONT puts a last, so moving it forward again
        // leaves [b, c, a] as it is.
        provider.moveAnnotation(a, AnnotationZIndexMove.MOVE_TO_FRONT)
        assertEquals(listOf(b, c, a), provider.getAnnotations(0))
        provider.moveAnnotation(a, AnnotationZIndexMove.MOVE_FORWARD)
        assertEquals(listOf(b, c, a), provider.getAnnotations(0))
        // From [b, c, a], MOVE_BACKWARD swaps a with the annotation behind it, giving [b, a, c];
        // from the back, c can't go further back and [c, b, a] stays.
        provider.moveAnnotation(a, AnnotationZIndexMove.MOVE_BACKWARD)
        assertEquals(listOf(b, a, c), provider.getAnnotations(0))
        provider.moveAnnotation(c, AnnotationZIndexMove.MOVE_TO_BACK)
        assertEquals(listOf(c, b, a), provider.getAnnotations(0))
        provider.moveAnnotation(c, AnnotationZIndexMove.MOVE_BACKWARD)
        assertEquals(listOf(c, b, a), provider.getAnnotations(0))
        // The newest order the listener received matches the provider's list.
        assertEquals(listOf(c, b, a), orders.last())

        // By places of the page's order, and a new annotation added at a place.
        provider.moveAnnotation(0, 2, 0)
        assertEquals(listOf(a, c, b), provider.getAnnotations(0))
        val d = SquareAnnotation(0, RectF(10f, 50f, 50f, 10f))
        // Adding with a place inserts there: d at place 1 gives [a, d, c, b].
        provider.addAnnotationToPage(d, 1)
        assertEquals(listOf(a, d, c, b), provider.getAnnotations(0))
        // With four annotations the places run from 0 to 3, so a from-place of 4 throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { provider.moveAnnotation(0, 4, 0) }
    }

    @Test
    fun flattenedRepliesFollowEachThreadInTurn() {
        // Each note is linked to its parent through setInReplyTo before it is added to page 0.
        fun note(inReplyTo: Annotation?) = NoteAnnotation(0, RectF(10f, 50f, 42f, 18f), "note", null)
            .apply { setInReplyTo(inReplyTo) }.also { provider.addAnnotationToPage(it) }
        val root = note(null)
        val first = note(root)
        val second = note(root)
        val answer = note(first)
        // A second root without replies checks that unrelated notes stay out of root's thread.
        note(null)

        // Only direct replies are returned, in the order they were added, so answer, which replies
        // to first, is left out.
        assertEquals(listOf(first, second), provider.getAnnotationReplies(root))
        // Flattening goes depth-first: each reply is followed by its own replies before the next
        // sibling, giving first, answer, second; passing true puts the root itself at the front.
        assertEquals(listOf(first, answer, second), provider.getFlattenedAnnotationReplies(root))
        assertEquals(listOf(root, first, answer, second), provider.getFlattenedAnnotationReplies(root, true))
        assertEquals(listOf(answer), provider.getFlattenedAnnotationReplies(first))
    }

    @Test
    fun reviewStatesNeedTheAnnotationRepliesLicence() {
        val square = square()
        // Without the licence, appending a state throws, and nothing is recorded: the history
        // stays empty and there is no summary for that author.
        assertThrows(InvalidNutrientLicenseException::class.java) {
            provider.appendAnnotationState(square, AnnotationStateChange("Ann", AuthorState.ACCEPTED, Date()))
        }
        assertEquals(emptyList<AnnotationStateChange>(), provider.getReviewHistory(square))
        assertNull(provider.getReviewSummary(square, "Ann"))
    }
}
