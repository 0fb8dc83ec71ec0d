/*
 * Adds an annotation through the provider, then sends an analytics event, optionally selects the
 * annotation on its page and runs the completion action. If adding fails, the error is logged and
 * none of the later steps run.
 */
package com.pspdfkit.ui

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.internal.Modules
import com.pspdfkit.ui.PdfFragment.LOG_TAG
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException

internal suspend fun PdfFragment.addAnnotationToPageAndComplete(
    annotationProvider: AnnotationProvider,
    annotation: Annotation,
    selectImmediately: Boolean,
    completeAction: Runnable?
) {
    val added = runCatching { annotationProvider.addAnnotationToPage(annotation) }
    added.getOrElse {
        // runCatching also catches cancellation, so it is rethrown here to keep the coroutine
        // cancellable.
        if (it is CancellationException) throw it
        PdfLog.e(LOG_TAG, it, "Unable to add annotation to page")
        return
    }

    runCatching {
        Modules.getAnalytics().event("create_annotation")
            .addAnnotationData(annotation).send()
        if (selectImmediately && annotation.pageIndex >= 0) {
            getPageEditorForPage(annotation.pageIndex)?.setSelectedAnnotations(true, listOf(annotation))
        }
        completeAction?.run()
    }.onFailure {
        if (it is CancellationException) throw it
        PdfLog.e(LOG_TAG, it, "Unable to add annotation to page")
    }
}
