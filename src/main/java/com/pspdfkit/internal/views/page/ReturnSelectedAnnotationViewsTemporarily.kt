/*
 * Briefly shows the edited annotation on the page again: fades the selection out, turns the
 * annotation's rendering back on, waits, then fades the selection in.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation
import kotlinx.coroutines.delay

internal suspend fun PageEditor.returnSelectedAnnotationViewsTemporarily(
    coordinator: AnnotationRenderingCoordinator,
    editedAnnotation: Annotation,
) {
    try {
        selectionView.alpha = 1f
        selectionView.animate().alpha(0f).duration = 300
        val annotationView = coordinator.createAnnotationView(editedAnnotation)
        coordinator.enableRenderingForAnnotations(listOf(editedAnnotation)) {
            coordinator.returnAnnotationViewsToPage(listOf(annotationView), false)
        }
        // The 700 ms wait covers the 300 ms fade-out plus a pause.
        delay(700)
        selectionView.alpha = 0f
        selectionView.animate().alpha(1f).duration = 300
        delay(300)
    } finally {
        coordinator.disableRenderingForAnnotations(listOf(editedAnnotation)) {
            if (hasSelection()) extractAnnotationIntoView(editedAnnotation)
        }
    }
}
