/*
 * Fetches all redaction annotations of the document and reports them as changed to the view, so
 * their previews are redrawn, while tolerating failures.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.utils.PdfLog

import java.util.EnumSet
import java.util.concurrent.CancellationException

internal suspend fun DocumentView.updateRedactionAnnotationPreview(
    document: InternalPdfDocument,
) {
    try {
        val redactionAnnotations =
            document.annotationProvider.getAllAnnotationsOfType(EnumSet.of(AnnotationType.REDACT))
        // If the document has no redaction annotations, an empty list is still passed on.
        notifyAnnotationsHaveChanged(redactionAnnotations)
    } catch (throwable: Throwable) {
        // Cancellation propagates so the coroutine can stop, while any other failure is logged as
        // a warning and the preview stays as it was.
        if (throwable is CancellationException) {
            throw throwable
        }
        PdfLog.w("Nutri.DocumentView", throwable, "Unable to update redaction preview")
    }
}
