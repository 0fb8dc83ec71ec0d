/*
 * Writes either the edited document or only the selected pages to a destination URI: it gets the
 * URI first, writes a temporary file, opens the URI for overwrite and moves the file there.
 * Success dismisses the progress dialog and reports the URI; non-cancellation failures show an
 * error dialog.
 */
package com.pspdfkit.internal.document.editor

import android.content.Context
import android.net.Uri
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.FileUtils
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog
import com.pspdfkit.utils.PdfLog
import java.util.HashSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocumentEditorSavingToolbarHandler.saveDocumentOrExportPages(
    destinationUriProvider: suspend () -> Uri?,
    progressDialog: DocumentEditorProgressDialog,
    saveDocument: Boolean,
    documentEditor: DocumentEditorImpl,
    context: Context,
    selectedPages: HashSet<Int>
) {
    try {
        val destinationUri = destinationUriProvider()
        // A null URI counts as cancellation: the dialog closes with no temporary file written and
        // no listener call.
        if (destinationUri == null) {
            progressDialog.dismiss()
            PdfLog.d("Nutri.DocEdiSavTBarHand", "Document saving was canceled.")
            return
        }
        val cachedDocument = if (saveDocument) {
            documentEditor.saveDocumentToTemporaryFile(context, null)
        } else {
            documentEditor.exportPagesToTemporaryFile(context, selectedPages, null)
        }
        // File access runs on the IO dispatcher; a null output stream fails checkNotNull and ends
        // in the error dialog.
        val out = withContext(Dispatchers.IO) {
            FileUtils.persistAndroidUriPermissions(context, true, destinationUri)
            checkNotNull(FileUtils.openOutputStreamForOverwrite(context, destinationUri))
        }
        documentEditor.moveCachedDocumentToDestination(cachedDocument, out)
        progressDialog.dismiss()
        onFileWriteCompleteListener.onDocumentExported(destinationUri)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        progressDialog.showErrorDialog(
            context,
            R.string.pspdf__document_could_not_be_saved
        )
        PdfLog.e("Nutri.DocEdiSavTBarHand", t, "Document couldn't be saved.")
    }
}
