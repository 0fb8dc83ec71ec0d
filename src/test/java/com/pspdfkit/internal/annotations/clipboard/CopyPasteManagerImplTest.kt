/*
 * Tests CopyPasteManagerImpl against a two-page document, using the shared clipboard from Modules
 * and a callback that collects each recorded edit. It checks which annotations can be copied and
 * when pasting becomes possible. It checks where pasted copies land on a page with or without a
 * target point, and that several copies paste as one grouped edit. It also checks how plain text
 * from the system clipboard and a copied free text are pasted. The shared clipboard is emptied
 * after each test, since it outlives the manager.
 */
package com.pspdfkit.internal.annotations.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.undo.edit.CompoundEdit
import com.pspdfkit.undo.edit.Edit
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What can be copied, and where the copies land on the page they are pasted on. */
@RunWith(RobolectricTestRunner::class)
class CopyPasteManagerImplTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private val edits = mutableListOf<Edit>()
    /**
     * The lambda receives each edit the manager records, so tests can count and inspect them.
     */
    private val manager = CopyPasteManagerImpl(context, PdfConfiguration.Builder().build()) { edits += it }
    private lateinit var document: InternalPdfDocument

    @Before
    fun openDocument() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("pages.pdf")
        PDDocument().use { pdf ->
            repeat(2) { pdf.addPage(PDPage(PDRectangle(400f, 300f))) }
            pdf.save(file)
        }
        document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file)) as InternalPdfDocument
    }

    @After
    fun emptyClipboard() = Modules.getAnnotationClipboard().resetCurrentAnnotations()

    /**
     * Squares are added to page 0; the pastes below target page 1 or page 2.
     */
    private fun square(box: RectF) = SquareAnnotation(0, box).also { document.annotationProvider.addAnnotationToPage(it) }

    @Test
    fun onlyDocumentsAnnotationsOfKindsThatCopyReachTheClipboard() {
        val square = square(RectF(50f, 250f, 150f, 150f))
        assertFalse(manager.canPasteAnnotations())
        // Nothing to paste into until the manager has a document.
        assertTrue(manager.copyAnnotation(square))
        assertFalse(manager.canPasteAnnotations())
        manager.setDocument(document)
        assertTrue(manager.canPasteAnnotations())
        // The clipboard holds a detached copy; the square stays on its page.
        val copied = Modules.getAnnotationClipboard().currentAnnotations.single()
        assertNotSame(square, copied)
        assertFalse(copied.isAttached)
        assertEquals(square.boundingBox, copied.boundingBox)
        assertEquals(listOf<Annotation>(square), document.annotationProvider.getAnnotations(0))

        // A link can't be copied: with it, nothing is copied, and the clipboard keeps the square.
        assertFalse(manager.copyAnnotations(listOf(square, LinkAnnotation(0))))
        // An empty list copies nothing and also returns false, leaving the clipboard as it was.
        assertFalse(manager.copyAnnotations(emptyList()))
        assertEquals(listOf(copied), Modules.getAnnotationClipboard().currentAnnotations)
        // Copying records no edit; only the pastes in the next test add to the list.
        assertTrue(edits.isEmpty())
    }

    @Test
    fun pastedCopiesLieWhereAskedAsFarAsThePageLetsThem() {
        manager.setDocument(document)
        manager.copyAnnotation(square(RectF(50f, 250f, 150f, 150f)))
        // Without a position, where the copied one was; with one, centred on it; near an edge, moved into the page.
        assertEquals(RectF(50f, 250f, 150f, 150f), manager.pasteAnnotations(1).single().boundingBox)
        // The 100 by 100 box centred on (200, 150) spans 150 to 250 across and 100 to 200 up.
        assertEquals(RectF(150f, 200f, 250f, 100f), manager.pasteAnnotations(1, PointF(200f, 150f)).single().boundingBox)
        // Centred on (390, 290), the box would reach 440 across and 340 up, past the 400 by 300
        // page, so it is shifted back to end at the right and top edges.
        assertEquals(RectF(300f, 300f, 400f, 200f), manager.pasteAnnotations(1, PointF(390f, 290f)).single().boundingBox)
        assertEquals(3, document.annotationProvider.getAnnotations(1).size)
        // Page index 2 doesn't exist in this document, so nothing is pasted and the list is empty.
        assertTrue(manager.pasteAnnotations(2).isEmpty())

        // Several move as one group, each paste one edit.
        manager.copyAnnotations(listOf(square(RectF(50f, 250f, 150f, 150f)), square(RectF(250f, 100f, 300f, 50f))))
        // Edits from the three earlier pastes are cleared, so only this paste's edit is counted.
        edits.clear()
        val pasted = manager.pasteAnnotations(1, PointF(0f, 0f))
        // The two boxes together span 50 to 300 across and 50 to 250 up. Centred on (0, 0), the
        // group would go below zero, so it is pushed back to start at 0 on both axes. Both squares
        // move by the same (-50, -50) and keep their distance apart.
        assertEquals(listOf(RectF(0f, 200f, 100f, 100f), RectF(200f, 50f, 250f, 0f)), pasted.map { it.boundingBox })
        // The single edit is a CompoundEdit whose parts add the pasted annotations in the same
        // order.
        assertEquals(pasted, (edits.single() as CompoundEdit).edits.map { (it as com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit).annotation })
        assertTrue(pasted.all { it.pageIndex == 1 && it.isAttached })
    }

    @Test
    fun textCopiedElsewhereIsPastedAsAFreeTextWhileACopiedFreeTextKeepsItsPlace() {
        manager.setDocument(document)
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        // With nothing copied in the document, plain text on the system clipboard is pasted as a
        // free text holding that text.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "Call me"))
        assertEquals("Call me", (manager.pasteAnnotations(0).single() as FreeTextAnnotation).contents)

        // Copied in the document, a free text puts its text on the system clipboard, and stays what is pasted, with the square.
        val freeText = FreeTextAnnotation(0, RectF(50f, 250f, 150f, 150f), "Hello").also { document.annotationProvider.addAnnotationToPage(it) }
        // Copying a free text also puts its text on the system clipboard, yet the next paste still
        // uses the copied annotations rather than that text, so a free text and a square come back
        // in order.
        assertTrue(manager.copyAnnotations(listOf(freeText, square(RectF(200f, 250f, 300f, 150f)))))
        assertEquals("Hello", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(listOf(AnnotationType.FREETEXT, AnnotationType.SQUARE), manager.pasteAnnotations(1).map { it.type })
    }
}
