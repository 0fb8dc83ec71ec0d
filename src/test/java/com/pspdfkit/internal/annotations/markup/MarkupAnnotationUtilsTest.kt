/*
 * Builds a one-page document and checks two things: which existing markup a new text selection
 * should join, and how rects merge into that markup. A yellow highlight is added first. Lookups
 * then vary colour, type and selection place, and each gets back either that highlight or the
 * shared default base annotation. The merge step runs last, on the highlight itself.
 */
package com.pspdfkit.internal.annotations.markup

import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.HighlightAnnotation
import com.pspdfkit.document.PdfDocumentLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Marking up selected text: a selection that touches a markup of the same kind and look joins it. */
@RunWith(RobolectricTestRunner::class)
class MarkupAnnotationUtilsTest {
    /**
     * Holds the generated PDF; JUnit deletes the folder after each test.
     */
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun selectionsJoinTheMarkupTheyTouch() {
        val context = RuntimeEnvironment.getApplication()
        // Initialises the library with no licence key before any document is opened.
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("markup.pdf")
        // PdfBox writes a blank 200 by 200 point page, so the only annotations are the ones the
        // test adds.
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(200f, 200f)))
            document.save(file)
        }
        val document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file))
        val highlight = HighlightAnnotation(0, listOf(RectF(10f, 100f, 60f, 90f))).apply { color = Color.YELLOW }
        document.annotationProvider.addAnnotationToPage(highlight)

        // PDF rects run bottom-up; the selection overlaps the highlight's right end.
        val selection = listOf(RectF(50f, 100f, 120f, 90f))
        // The selection spans x 50 to 120 and the highlight x 10 to 60, both on y 90 to 100, so
        // they share x 50 to 60.
        val found = MarkupAnnotationUtils.getOverlappingMarkupAnnotation(document, 0, AnnotationType.HIGHLIGHT, Color.YELLOW, 1f, selection)
        assertSame(highlight, found)

        // Another colour, another kind or a selection elsewhere starts a new markup.
        val default = MarkupAnnotationUtils.defaultBaseAnnotation
        // The default is read once and compared with assertSame, so each miss must return that
        // very instance.
        assertSame(default, MarkupAnnotationUtils.getOverlappingMarkupAnnotation(document, 0, AnnotationType.HIGHLIGHT, Color.GREEN, 1f, selection))
        assertSame(default, MarkupAnnotationUtils.getOverlappingMarkupAnnotation(document, 0, AnnotationType.UNDERLINE, Color.YELLOW, 1f, selection))
        // This selection lies on y 30 to 40, below the highlight's 90 to 100, so it touches
        // nothing.
        assertSame(default, MarkupAnnotationUtils.getOverlappingMarkupAnnotation(document, 0, AnnotationType.HIGHLIGHT, Color.YELLOW, 1f, listOf(RectF(10f, 40f, 60f, 30f))))
        assertEquals(MarkupAnnotationUtils.BASE_RECT_DEFAULT_NAME, default.name)
        // Ink is no markup type: the call must throw IllegalArgumentException, and reaching the
        // next line fails the test.
        try {
            MarkupAnnotationUtils.getOverlappingMarkupAnnotation(document, 0, AnnotationType.INK, Color.YELLOW, 1f, selection)
            throw AssertionError("Ink is no markup")
        } catch (expected: IllegalArgumentException) {
        }

        // Joining keeps one rect for each covered stretch of text.
        MarkupAnnotationUtils.mergeRectsIntoAnnotation(highlight, listOf(RectF(20f, 98f, 40f, 92f), RectF(60f, 100f, 120f, 90f)))
        // The first new rect lies inside the existing 10 to 60 rect and adds nothing. The second,
        // 60 to 120, only meets it at x 60 and stays a rect of its own, giving two.
        assertEquals(listOf(RectF(10f, 100f, 60f, 90f), RectF(60f, 100f, 120f, 90f)), highlight.rects)
    }
}
