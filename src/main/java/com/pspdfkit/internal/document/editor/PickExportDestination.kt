/*
 * Asks the file picker for a create-document destination, suggesting the editor's current file
 * name; the result may be null.
 */
package com.pspdfkit.internal.document.editor

import android.content.Intent
import android.net.Uri
import com.pspdfkit.document.editor.FilePicker

internal suspend fun DocumentEditorSavingToolbarHandler.pickExportDestination(
    filePicker: FilePicker,
    documentEditor: DocumentEditorImpl
): Uri? {
    return filePicker.getDestinationUri(
        Intent.ACTION_CREATE_DOCUMENT,
        getCurrentFileName(documentEditor)
    )
}
