/*
 * Loads the fragment's document by delegating to openDocument, which may yield null.
 */
package com.pspdfkit.ui

import com.pspdfkit.document.PdfDocument

internal suspend fun PdfFragment.loadPdfDocument(): PdfDocument? {
    return openDocument()
}
