package com.pspdfkit.internal.annotations

import com.pspdfkit.annotations.Annotation
import kotlinx.coroutines.sync.withLock

/**
 * Creates an annotation from the given Instant JSON and adds it to the annotation cache of its page.
 */
internal suspend fun AnnotationProviderImpl.createAnnotationFromInstantJsonAnnotation(
    annotationJson: String,
): Annotation? {
    // A parse result of null throws IllegalStateException. Every later failure throws too, so this
    // function never returns null.
    val nativeAnnotation = providerMutex.withLock {
        // Start by creating the annotation from the supplied instant JSON.
        nativeAnnotationManager.createAnnotationFromInstantJson(annotationJson)
            ?: throw IllegalStateException("Annotation is not valid JSON.")
    }

    val pageIndex = nativeAnnotation.pageIndex ?: error("Annotation is not valid JSON.")

    if (nativeAnnotation.annotationId == null) {
        error("Annotation is not valid JSON.")
    }

    // Passing false has no effect on holding here, because an annotation with an id is attached
    // rather than held.
    val annotation = createAnnotationForNativeAnnotation(nativeAnnotation, false)
        ?: error("Annotation is not valid JSON.")

    // Add the annotation to the annotation cache of its page.
    providerMutex.withLock {
        val annotationsForPage = annotationCache[pageIndex]
        // A page that was never cached, or is already invalid, gets no partial list. It is only
        // marked invalid.
        if (annotationsForPage != null && !invalidCachePages.contains(pageIndex)) {
            annotationCache.put(pageIndex, annotationsForPage + annotation)
        } else {
            // The cached annotations of this page are not usable, mark the page as invalid.
            invalidCachePages.add(pageIndex)
        }
        // Set on both branches.
        annotationsModified = true
    }

    return annotation
}
