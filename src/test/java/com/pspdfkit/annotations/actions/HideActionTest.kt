/*
 * Builds a two-page PDF with PDFBox, then adds one square annotation per page through the
 * annotation provider. The document is saved in full and reopened, so each annotation has an
 * object number. A HideAction that names the second page's object number must resolve to exactly
 * that annotation. One that names only a form field resolves to an empty list.
 */
package com.pspdfkit.annotations.actions

import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.document.PdfDocumentLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A hide action finds the annotations it names, by object number, on every page of the document. */
@RunWith(RobolectricTestRunner::class)
class HideActionTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun findsTheAnnotationsItNames() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Initialisation must come before any document is opened; the cast to String? selects the
        // overload that takes a string.
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("hide.pdf")
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(200f, 200f)))
            document.addPage(PDPage(PDRectangle(200f, 200f)))
            document.save(file)
        }
        val document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file))
        document.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(10f, 50f, 50f, 10f)))
        document.annotationProvider.addAnnotationToPage(SquareAnnotation(1, RectF(60f, 90f, 90f, 60f)))
        // A full rewrite, not an incremental one. saveIfModified must report true because two
        // annotations were added.
        val options = document.defaultDocumentSaveOptions.apply { isIncremental = false }
        assertTrue(document.saveIfModified(options))

        // Saved annotations have object numbers; the action names the one on the second page.
        val reopened = PdfDocumentLoader.openDocument(context, Uri.fromFile(file))
        // single() fails the test unless page index 1, the second page, holds exactly one
        // annotation.
        val target = reopened.annotationProvider.getAnnotations(1).single()
        // Only the object-number list is given; the field-name list and the last argument are
        // null.
        val found = HideAction(true, listOf(target.objectNumber), null, null).getAnnotationsAsync(reopened)
        assertEquals(listOf(target), found)
        // A field name with no object numbers gives an empty list, not null.
        assertEquals(emptyList<Any>(), HideAction(true, null, listOf("field"), null).getAnnotationsAsync(reopened))
    }
}
