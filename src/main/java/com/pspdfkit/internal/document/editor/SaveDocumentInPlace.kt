/*
 * Saves the editor's document, then dismisses the progress dialog and tells the write-complete
 * listener the document was saved; a failure other than cancellation shows an error dialog and is
 * logged.
 */
package com.pspdfkit.internal.document.editor

import android.content.Context
import com.pspdfkit.R
import com.pspdfkit.document.editor.PdfDocumentEditor
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException

internal suspend fun DocumentEditorSavingToolbarHandler.saveDocumentInPlace(
    documentEditor: PdfDocumentEditor,
    context: Context,
    progressDialog: DocumentEditorProgressDialog
) {
    try {
        documentEditor.saveDocument(context, null)
        progressDialog.dismiss()
        onFileWriteCompleteListener.onDocumentSaved()
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not reported as a save error.
        throw e
    } catch (t: Throwable) {
        progressDialog.showErrorDialog(
            context,
            R.string.pspdf__document_could_not_be_saved
        )
        PdfLog.e("Nutri.DocEdiSavTBarHand", t, "Document couldn't be saved.")
    }
}
