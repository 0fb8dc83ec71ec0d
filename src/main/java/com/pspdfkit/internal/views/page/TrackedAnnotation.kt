/*
 * Holds an annotation together with its AnnotationTrackingState as one value.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation

internal data class TrackedAnnotation(
    val annotation: Annotation,
    val state: AnnotationTrackingState,
)
