/*
 * PresentationUtils is checked as the screens use it: whether an annotation is shown, edited or
 * offered a note, which string and icon resources name tools and note icons, and how an image
 * document is titled. The first two tests need only annotation objects that were never added to a
 * document. The last one initializes the SDK and loads a real image file.
 */
package com.pspdfkit.internal.utilities

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.ImageDocumentLoader
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import java.util.EnumSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules by which the screens name, show and offer annotations and documents. */
@RunWith(RobolectricTestRunner::class)
class PresentationUtilsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun hiddenAndReplyNotesAreNotShownAndReadOnlyOnesNotEdited() {
        val note = NoteAnnotation(0, RectF(0f, 32f, 32f, 0f), "text", null)
        assertTrue(PresentationUtils.isAnnotationEditable(note))
        // The NOVIEW flag alone hides the note.
        note.flags = EnumSet.of(AnnotationFlags.NOVIEW)
        assertFalse(PresentationUtils.isAnnotationVisible(note))

        val reply = NoteAnnotation(0, RectF(0f, 32f, 32f, 0f), "reply", null)
        // Any reply is hidden; here its parent is an ink annotation.
        reply.inReplyTo = InkAnnotation(0)
        assertFalse(PresentationUtils.isAnnotationVisible(reply))

        val ink = InkAnnotation(0)
        ink.flags = EnumSet.of(AnnotationFlags.READONLY)
        assertTrue(PresentationUtils.isAnnotationVisible(ink))
        assertFalse(PresentationUtils.isAnnotationEditable(ink))
        // A read-only annotation takes a note only when it has contents to show.
        assertFalse(PresentationUtils.isAnnotationNoteSupported(ink))
        ink.contents = "seen"
        assertTrue(PresentationUtils.isAnnotationNoteSupported(ink))
        // With this creator the note is refused again, although contents are set.
        ink.creator = "autocad shx text"
        assertFalse(PresentationUtils.isAnnotationNoteSupported(ink))
    }

    @Test
    fun toolsAreNamedByTheirAnnotationTypeButMeasurementsAndTheEraser() {
        // Ink is named by its edit menu string, while the eraser and the distance tool use
        // annotation type strings.
        assertEquals(R.string.pspdf__edit_menu_ink, PresentationUtils.getTitleForAnnotationTool(AnnotationTool.INK))
        assertEquals(R.string.pspdf__annotation_type_eraser, PresentationUtils.getTitleForAnnotationTool(AnnotationTool.ERASER))
        assertEquals(
            R.string.pspdf__annotation_type_measure_distance,
            PresentationUtils.getTitleForAnnotationTool(AnnotationTool.MEASUREMENT_DISTANCE),
        )
        // An icon name that isn't known falls back to the plain note icon.
        assertEquals(R.drawable.pspdf__note_icon_note, PresentationUtils.getNoteAnnotationIconRes("NoSuchIcon"))
    }

    @Test
    fun anImageDocumentIsTitledByItsImageFileNotItsPdfCopy() {
        Nutrient.initialize(context, null as String?)
        val image = folder.newFile("holiday.png")
        // A 4 by 4 PNG written to the folder is enough to open as an image document.
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val imageDocument = ImageDocumentLoader.openDocument(context, DocumentSource(Uri.fromFile(image))).document
        // The title is the file name without its extension.
        assertEquals("holiday", PresentationUtils.getDocumentTitle(context, imageDocument))
    }
}
