/*
 * Copies the fragment configuration's automatic link generation flag onto the document, replacing
 * whatever value the document held.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.PdfFragment

internal fun applyAutomaticLinkGeneration(document: InternalPdfDocument, fragment: PdfFragment) {
    document.isAutomaticLinkGenerationEnabled =
        fragment.getConfiguration().isAutomaticLinkGenerationEnabled
}
