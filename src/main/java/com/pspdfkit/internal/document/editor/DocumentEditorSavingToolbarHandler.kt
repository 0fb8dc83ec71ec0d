package com.pspdfkit.internal.document.editor

import android.content.Context
import com.pspdfkit.R
import com.pspdfkit.document.editor.PdfDocumentEditor
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog

/**
 * Saves the page editor's document when the document editing toolbar's save item is clicked: in
 * place, with a progress dialog that turns into an error dialog if the save fails.
 */
internal class DocumentEditorSavingToolbarHandler(
    val documentEditor: PdfDocumentEditor,
    val onFileWriteCompleteListener: OnFileWriteCompleteListener,
) {
    /** Hears that the edited document was written. */
    fun interface OnFileWriteCompleteListener {
        fun onDocumentSaved()
    }

    /** Saves the edited pages over the document, if anything was edited. */
    suspend fun performSaving(context: Context) {
        if (!hasUndo()) return
        val progressDialog = DocumentEditorProgressDialog()
        progressDialog.showIndeterminateProgressDialog(context, R.string.pspdf__saving)
        saveDocumentInPlace(documentEditor, context, progressDialog)
    }
}
