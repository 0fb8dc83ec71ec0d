/*
 * Property changes that an AnnotationPropertyEditRecorder records into an UndoManagerImpl are
 * undone and redone as one step, and an addition recorded by hand as an AnnotationAddRemoveEdit is
 * undone and redone against the page. Each test builds its document with documentWithSquare. It
 * also builds an undo manager whose registry holds the one executor for the edits that test
 * records. A recording runs from startRecording to stopRecording, with the changes made in
 * between, and undo and redo then go through the manager alone. Whether an entry can still be
 * undone follows the document: once its annotation leaves the page, canUndo turns false.
 */
package com.pspdfkit.internal.undo.annotations

import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.internal.undo.UndoExecutorRegistry
import com.pspdfkit.internal.undo.UndoManagerImpl
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Changes of an annotation in a document, recorded as the page editor records them, undone and redone. */
@RunWith(RobolectricTestRunner::class)
class AnnotationUndoTest {
    /**
     * Each test gets a fresh directory, so every test can create its own square.pdf.
     */
    @get:Rule val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    /** A saved document with one square, so that the square has its object number. */
    private fun documentWithSquare(): PdfDocument {
        // The cast to String? picks the overload of initialize that takes a String.
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("square.pdf")
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(200f, 200f)))
            document.save(file)
        }
        val document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file))
        // Left 10, top 50, right 50, bottom 10: a 40 by 40 square in PDF coordinates, where top
        // lies above bottom.
        document.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(10f, 50f, 50f, 10f)))
        // A full save rewrites the whole file, and the assertion fails if nothing was written.
        assertTrue(document.saveIfModified(document.defaultDocumentSaveOptions.apply { isIncremental = false }))
        return PdfDocumentLoader.openDocument(context, Uri.fromFile(file))
    }

    /**
     * This manager can undo only property edits, since its registry holds no other executor.
     */
    private fun undoManagerOf(document: PdfDocument) =
        UndoManagerImpl(UndoExecutorRegistry().apply { putExecutor(AnnotationPropertyEditUndoExecutor(document.annotationProvider)) })

    @Test
    fun changesOfOneGestureAreUndoneAndRedoneTogether() {
        val document = documentWithSquare()
        val square = document.annotationProvider.getAnnotations(0).single()
        val undoManager = undoManagerOf(document)

        val recorder = AnnotationPropertyEditRecorder.forAnnotations(listOf(square), undoManager)
        recorder.startRecording()
        square.color = Color.RED
        square.boundingBox = RectF(20f, 80f, 90f, 20f)
        // Both changes fall between start and stop, so they form a single entry, as the false
        // canUndo after one undo shows.
        recorder.stopRecording()

        undoManager.undo()
        // Black is the colour the square was saved with, and the box is the one documentWithSquare
        // gave it.
        assertEquals(Color.BLACK, square.color)
        assertEquals(RectF(10f, 50f, 50f, 10f), square.boundingBox)
        assertFalse(undoManager.canUndo())
        undoManager.redo()
        assertEquals(Color.RED, square.color)
        assertEquals(RectF(20f, 80f, 90f, 20f), square.boundingBox)

        // What is redone reaches the document: it is saved with it.
        undoManager.undo()
        // Saved right after a redo, the file holds the colour that redo put back.
        undoManager.redo()
        assertTrue(document.saveIfModified(document.defaultDocumentSaveOptions.apply { isIncremental = false }))
        val reopened = PdfDocumentLoader.openDocument(context, Uri.fromFile(folder.root.resolve("square.pdf")))
        assertEquals(Color.RED, reopened.annotationProvider.getAnnotations(0).single().color)
    }

    @Test
    fun aChangeOfAnAnnotationAddedSinceTheSaveIsUndoneOnItAlone() {
        val document = documentWithSquare()
        // Not saved yet, each added square has an object number of its own.
        val first = SquareAnnotation(0, RectF(60f, 120f, 120f, 60f))
        val second = SquareAnnotation(0, RectF(130f, 190f, 190f, 130f))
        document.annotationProvider.addAnnotationToPage(first)
        document.annotationProvider.addAnnotationToPage(second)
        val undoManager = undoManagerOf(document)
        val recorder = AnnotationPropertyEditRecorder.forAnnotations(listOf(second), undoManager)
        recorder.startRecording()
        second.color = Color.RED
        recorder.stopRecording()

        undoManager.undo()
        assertEquals(Color.BLACK, second.color)
        // The first square was never recorded and stays black, so the undo reached the second
        // square alone.
        assertEquals(Color.BLACK, first.color)
    }

    @Test
    fun nothingChangedOrNothingLeftIsNotUndone() {
        val document = documentWithSquare()
        val square = document.annotationProvider.getAnnotations(0).single()
        val undoManager = undoManagerOf(document)

        // Setting a value to what it was is no change.
        val recorder = AnnotationPropertyEditRecorder.forAnnotations(listOf(square), undoManager)
        recorder.startRecording()
        square.color = square.color
        recorder.stopRecording()
        assertFalse(undoManager.canUndo())

        // A change of an annotation that was removed since can't be undone.
        recorder.startRecording()
        square.color = Color.BLUE
        recorder.stopRecording()
        assertTrue(undoManager.canUndo())
        document.annotationProvider.removeAnnotationFromPage(square)
        // No undo is called here: removing the square is enough to drop the entry.
        assertFalse(undoManager.canUndo())
    }

    @Test
    fun anAdditionIsUndoneWhileTheAnnotationIsThereAndRedoneWhileItIsNot() {
        val document = documentWithSquare()
        val undoManager = UndoManagerImpl(UndoExecutorRegistry().apply { putExecutor(AnnotationAddRemoveUndoExecutor(document.annotationProvider)) })
        val added = SquareAnnotation(0, RectF(60f, 120f, 120f, 60f))
        document.annotationProvider.addAnnotationToPage(added)
        // The edit is recorded after the annotation is already on the page, so the manager starts
        // with one entry to undo.
        undoManager.onEditRecorded(AnnotationAddRemoveEdit(added, true))

        undoManager.undo()
        // One is left: the saved square stays while the added one is detached.
        assertEquals(1, document.annotationProvider.getAnnotations(0).size)
        assertFalse(added.isAttached)
        undoManager.redo()
        assertTrue(added.isAttached)
        assertEquals(2, document.annotationProvider.getAnnotations(0).size)

        // Removed by something else meanwhile, the addition is no longer undone.
        document.annotationProvider.removeAnnotationFromPage(added)
        assertFalse(undoManager.canUndo())
    }
}
