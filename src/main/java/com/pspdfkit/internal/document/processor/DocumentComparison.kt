/*
 * Builds comparison PDFs with PdfProcessor. One function overlays a page from a second document
 * onto a page of the first, and the other recolors strokes on one page. Both open the source
 * document, describe the change as a PdfProcessorTask and write the result. The output goes to
 * fileName plus ".pdf" in the app's internal files directory, and a file Uri to it is returned.
 */
package com.pspdfkit.internal.document.processor

import android.content.Context
import android.graphics.Matrix
import android.net.Uri
import com.pspdfkit.annotations.BlendMode
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.document.processor.ComparisonDocument
import com.pspdfkit.document.processor.PagePdf
import com.pspdfkit.document.processor.PdfProcessor
import com.pspdfkit.document.processor.PdfProcessorTask
import java.io.File
import java.io.IOException

internal object DocumentComparison {
    @Throws(IOException::class)
    fun generateComparisonDocument(
        context: Context,
        documentUri: Uri,
        documentPageIndex: Int,
        pageUri: Uri,
        pageIndex: Int,
        fileName: String,
        matrix: Matrix = Matrix(),
        blendMode: BlendMode = BlendMode.DARKEN
    ): Uri {
        // fileName gets ".pdf" appended, so "compare" becomes compare.pdf in getFilesDir().
        val destinationFile: File = File(context.getFilesDir(), fileName + ".pdf")
        val document = PdfDocumentLoader.openDocument(context, documentUri)
        // The page at pageIndex of pageUri is transformed by matrix, which is the identity by
        // default, before merging.
        val pageToMerge: PagePdf = PagePdf(context, pageUri, pageIndex, matrix)
        // The page is merged onto documentPageIndex using blendMode. The default DARKEN keeps the
        // darker pixel of the two, so lines from both pages stay visible.
        val pdfProcessor: PdfProcessorTask =
            PdfProcessorTask.fromDocument(document).mergePage(pageToMerge, documentPageIndex, blendMode)
        PdfProcessor.processDocument(pdfProcessor, destinationFile)
        return Uri.fromFile(destinationFile)
    }

    fun changeStrokeColor(
        context: Context,
        document: ComparisonDocument,
        fileName: String
    ): Uri {
        val destinationFile: File = File(context.getFilesDir(), fileName + ".pdf")
        // Source, page index and stroke color all come from the ComparisonDocument.
        val pdfToChange = PdfDocumentLoader.openDocument(context, document.getDocumentSource())
        val pdfProcessor =
            PdfProcessorTask.fromDocument(pdfToChange).changeStrokeColorOnPage(document.getPageIndex(), document.getLineColor())
        PdfProcessor.processDocument(pdfProcessor, destinationFile)
        return Uri.fromFile(destinationFile)
    }
}
