package com.pspdfkit.internal.document.editor

import android.content.Context
import android.net.Uri
import com.pspdfkit.R
import com.pspdfkit.document.editor.FilePicker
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

        /** The pages were written to the file at [uri]. */
        fun onDocumentExported(uri: Uri) {}
    }

    /** The name of the document's file, offered for the file that pages are exported to. */
    fun getCurrentFileName(documentEditor: DocumentEditorImpl): String? = documentEditor.document.documentSource.fileUri?.lastPathSegment

    /** Writes the pages to a file that the user picks, with a progress dialog that turns into an error dialog if it fails. */
    suspend fun exportPages(context: Context, filePicker: FilePicker, selectedPages: Set<Int>) {
        val documentEditor = documentEditor as DocumentEditorImpl
        val progressDialog = DocumentEditorProgressDialog()
        progressDialog.showIndeterminateProgressDialog(context, R.string.pspdf__saving)
        saveDocumentOrExportPages({ pickExportDestination(filePicker, documentEditor) }, progressDialog, false, documentEditor, context, HashSet(selectedPages))
    }

    /** Saves the edited pages over the document, if anything was edited. */
    suspend fun performSaving(context: Context) {
        if (!hasUndo()) return
        val progressDialog = DocumentEditorProgressDialog()
        progressDialog.showIndeterminateProgressDialog(context, R.string.pspdf__saving)
        saveDocumentInPlace(documentEditor, context, progressDialog)
    }
}
