package com.pspdfkit.internal.views.page.helpers

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType

/**
 * Picks the annotation that a touch means among those it hit.
 */
internal object AnnotationSelectionHelper {
    /**
     * [touchedAnnotations] are ordered from the front-most. An annotation already selected wins, so
     * that a touch on the selection keeps it; then, unless annotations block links, a link wins;
     * else the front-most annotation.
     */
    fun selectBestAnnotation(
        touchedAnnotations: List<Annotation>,
        annotationsBlockLinks: Boolean,
        isSelected: (Annotation) -> Boolean,
    ): Annotation? {
        touchedAnnotations.firstOrNull(isSelected)?.let { return it }
        if (!annotationsBlockLinks) {
            touchedAnnotations.firstOrNull { it.type == AnnotationType.LINK }?.let { return it }
        }
        return touchedAnnotations.firstOrNull()
    }
}
