/*
 * Removes the shared bitmap cache's entries for the given pages of one document, which is
 * identified by its uid.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.model.InternalPdfDocument

internal fun invalidateFormFieldPages(document: InternalPdfDocument, pagesToInvalidate: Set<Int>) {
    SharedModules.INSTANCE.getBitmapCache().invalidateForPages(document.uid, pagesToInvalidate)
}
