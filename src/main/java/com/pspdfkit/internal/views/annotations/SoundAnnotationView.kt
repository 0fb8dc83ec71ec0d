package com.pspdfkit.internal.views.annotations

import android.content.Context
import com.pspdfkit.configuration.PdfConfiguration

/** Shows a sound annotation as its icon, in the annotation's colour, over the annotation's rectangle. */
class SoundAnnotationView(
    context: Context,
    configuration: PdfConfiguration,
) : BaseIconAnnotationView(context, configuration)
