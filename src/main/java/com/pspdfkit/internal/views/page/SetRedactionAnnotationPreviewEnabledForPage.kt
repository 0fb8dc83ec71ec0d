/*
 * Loads every annotation on the state's page, keeps only redaction annotations and reports each
 * one to the layout's annotation rendering coordinator as updated, logging any exception as a
 * warning.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.utils.PdfLog

internal suspend fun PageLayout.setRedactionAnnotationPreviewEnabledForPage(state: State) {
    try {
        val annotationProvider = state.document.annotationProvider
        val pageIndex = state.pageIndex
        val all = annotationProvider.getAnnotations(pageIndex)
        val filtered = all.filter { it.type === AnnotationType.REDACT }
        for (elem in filtered) {
            // The state is checked again for each annotation, so once it becomes null the
            // remaining ones are skipped.
            if (this.mutablePageState.value == null) {
                continue
            }

            this.annotationRenderingCoordinator.onAnnotationUpdated(elem)
        }
    } catch (e: Exception) {
        PdfLog.w("Nutri.PageLayout", e, "Unable to update redaction preview")
    }
}
