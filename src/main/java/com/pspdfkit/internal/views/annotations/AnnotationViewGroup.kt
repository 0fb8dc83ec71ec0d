package com.pspdfkit.internal.views.annotations

import com.pspdfkit.annotations.Annotation

/** A view that shows several annotations as one selected view. */
interface AnnotationViewGroup {
    val annotations: List<Annotation>
}
