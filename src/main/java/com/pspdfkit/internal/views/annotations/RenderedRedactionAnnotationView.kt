package com.pspdfkit.internal.views.annotations

import android.content.Context
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.ui.PdfFragment

/** Shows a redaction annotation (its mark, or the preview of the redacted area) as the engine renders it. */
class RenderedRedactionAnnotationView(
    context: Context,
    configuration: PdfConfiguration,
    pdfFragment: PdfFragment,
) : RenderedAnnotationView(context, configuration, requireNotNull(pdfFragment.document))
