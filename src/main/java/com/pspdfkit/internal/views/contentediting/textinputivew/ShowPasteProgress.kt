/*
 * Shows an indeterminate pasting dialog after one second. If the calling coroutine is cancelled
 * before then, the dialog never appears.
 */
package com.pspdfkit.internal.views.contentediting.textinputivew

import com.pspdfkit.R
import com.pspdfkit.ui.document.editor.DocumentEditorProgressDialog
import kotlinx.coroutines.delay

internal suspend fun ContentEditingTextInputView.showPasteProgress(progressDialog: DocumentEditorProgressDialog) {
    delay(1000)
    progressDialog.showIndeterminateProgressDialog(context, R.string.pspdf__content_editing_pasting)
}
