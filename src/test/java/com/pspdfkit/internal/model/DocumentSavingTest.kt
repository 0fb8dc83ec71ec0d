/*
 * Tests whole-document saves through the public document API, on two-page files that pdfbox
 * encrypts. The first test checks that a square annotation keeps its object number through saves
 * in place and a save-as copy. The second checks that the page editor saves a rotation with the
 * user password. The third checks that a file opened without a password keeps the owner's print
 * restriction after saving its metadata. initialize sets up the library before each test, and open
 * goes through PdfDocumentLoader with the given password.
 */
package com.pspdfkit.internal.model

import android.graphics.RectF
import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.internal.document.editor.DocumentEditorImpl
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import java.io.File
import kotlinx.coroutines.runBlocking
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

/**
 * Saves that write the whole document: a password-protected one, a copy saved as, the page
 * editor's. Annotations are known by their object numbers, which the saved file must give them again.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentSavingTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() = Nutrient.initialize(context, null as String?)

    /** A two-page document encrypted with [userPassword] and the owner's [permissions]. */
    private fun makePdf(userPassword: String, permissions: AccessPermission = AccessPermission()): File {
        // The same file name is used on every call, and each test calls makePdf once.
        val file = File(folder.root, "protected.pdf")
        PDDocument().use {
            it.addPage(PDPage())
            it.addPage(PDPage())
            // The owner password is "owner". The user password and the permissions come from the
            // caller, and pdfbox's default AccessPermission grants every permission.
            it.protect(StandardProtectionPolicy("owner", userPassword, permissions))
            it.save(file)
        }
        return file
    }

    private fun open(file: File, password: String?): PdfDocument = PdfDocumentLoader.openDocument(context, Uri.fromFile(file), password)

    @Test
    fun aPasswordProtectedDocumentSavedWholeKeepsItsAnnotationsNumbers() {
        val file = makePdf("user")
        val document = open(file, "user")
        // Page index 1, the second page. RectF takes left, top, right, bottom, with top above
        // bottom as in PDF space.
        val square = SquareAnnotation(1, RectF(50f, 250f, 150f, 150f)).apply { contents = "First" }
        document.annotationProvider.addAnnotationToPage(square)
        // The default options carry the document's password: the document is written whole.
        assertTrue(document.saveIfModified())
        // The object number given when the annotation was added must be the one the saved file
        // gives it again.
        assertEquals(square.objectNumber, open(file, "user").annotationProvider.getAnnotations(1).single().objectNumber)

        // Edited after that save, the same annotation changes: in the file, and in a copy saved as.
        square.contents = "Edited"
        assertTrue(document.saveIfModified())
        val copy = File(folder.root, "copy.pdf")
        // The loop below checks the same number and contents in both the saved file and the copy.
        document.save(copy.path)
        for (saved in listOf(file, copy)) {
            val annotation = open(saved, "user").annotationProvider.getAnnotations(1).single()
            assertEquals(square.objectNumber, annotation.objectNumber)
            assertEquals("Edited", annotation.contents)
        }
        // After the save-as, the open document still shows the edited contents.
        assertEquals("Edited", document.annotationProvider.getAnnotations(1).single().contents)
    }

    @Test
    fun thePagesOfAPasswordProtectedDocumentAreEditedAndSavedWithItsPassword() {
        val file = makePdf("user")
        // DocumentEditorImpl takes the internal document type, so the public one is cast.
        val editor = DocumentEditorImpl(open(file, "user") as InternalPdfDocument)
        // runBlocking completes both editor calls before the file is reopened.
        runBlocking {
            editor.rotatePages(setOf(1), 90)
            assertTrue(editor.saveDocument(context, null))
        }
        assertEquals(90, open(file, "user").getPageRotation(1))
    }

    @Test
    fun aDocumentOpenedWithoutPasswordKeepsItsOwnersRestrictionsWhenSaved() {
        // An empty user password lets the file open with no password, while printing stays denied.
        val file = makePdf("", AccessPermission().apply { setCanPrint(false) })
        val document = open(file, null)
        document.pdfMetadata.author = "Ada"
        assertTrue(document.saveIfModified())
        val reopened = open(file, null)
        assertEquals("Ada", reopened.pdfMetadata.author)
        assertFalse(reopened.hasPermission(DocumentPermissions.PRINTING))
        // Only printing was withdrawn, so extraction is still allowed.
        assertTrue(reopened.hasPermission(DocumentPermissions.EXTRACT))
        assertEquals("Ada", document.pdfMetadata.author)
    }
}
