/*
 * Starts the document-level scripts of the document through its JavaScript provider.
 */
package com.pspdfkit.ui

import com.pspdfkit.internal.model.InternalPdfDocument

internal suspend fun PdfFragment.executeDocumentScripts(document: InternalPdfDocument) {
    document.javaScriptProvider.executeDocumentLevelScriptsAsync()
}
