/*
 * Extension helpers that answer rendering questions about a page State and build updated copies of
 * it. Each with* function compares the requested value with the current one and returns this
 * unchanged instance when they match; otherwise it returns a copy with only that field replaced.
 * Object-number lists for overlay, page-rendered and temporarily excluded annotations are
 * filtered, de-duplicated and sorted before the comparison, so the same set given in a different
 * order counts as unchanged.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.internal.datastructures.InternalSize
import com.pspdfkit.internal.utilities.PresentationUtils

/**
 * Truncates the unscaled layout size to whole pixels, e.g. 612.9 x 792.4 becomes 612 x 792.
 */
fun State.getFullPageBitmapSize(): InternalSize =
    InternalSize(
        unscaledPageLayoutSize.width.toInt(),
        unscaledPageLayoutSize.height.toInt(),
    )

fun State.isAnnotationTypeExcludedFromRendering(type: AnnotationType): Boolean {
    return type in userConfigExcludedAnnotationTypes
}

/**
 * The type and temp-exclusion checks run before the visibility check from PresentationUtils; any
 * one of the three is enough to skip rendering.
 */
fun State.isExcludedFromRendering(annotation: Annotation): Boolean {
    if (annotation.type in userConfigExcludedAnnotationTypes ||
        annotation in tempExcludedAnnotations
    ) {
        return true
    }

    if (!PresentationUtils.isAnnotationVisible(annotation)) {
        return true
    }

    return false
}

/**
 * Example: zoom 1.05 gives false with high resolution off, but true with it on when
 * hasPageRenderedAnnotations is set; above 1.1 it is always true.
 */
fun State.shouldRenderViewport(isHighResolutionEnabled: Boolean): Boolean {
    val addOnlyBiggerViewport = isHighResolutionEnabled && hasPageRenderedAnnotations
    return zoom > 1.1f || addOnlyBiggerViewport
}

fun State.withClearedOverlayAnnotations(): State {
    if (overlayAnnotations.isEmpty()) return this
    return copy(overlayAnnotations = emptyList())
}

/**
 * Both temp-exclusion lists are cleared together so the annotations and their object numbers stay
 * in step.
 */
fun State.withClearedTempExclusions(): State {
    if (tempExcludedAnnotations.isEmpty() && tempExcludedAnnotationObjectNumbers.isEmpty()) return this
    return copy(
        tempExcludedAnnotations = emptyList(),
        tempExcludedAnnotationObjectNumbers = emptyList(),
    )
}

fun State.withHasPageRenderedAnnotations(hasPageRenderedAnnotations: Boolean): State {
    if (this.hasPageRenderedAnnotations == hasPageRenderedAnnotations) return this
    return copy(hasPageRenderedAnnotations = hasPageRenderedAnnotations)
}

fun State.withOverlayAnnotation(annotation: Annotation): State {
    // Adding goes through withOverlayAnnotations so the new list is normalized.
    if (annotation.objectNumber in overlayAnnotations) return this
    return withOverlayAnnotations(overlayAnnotations + annotation.objectNumber)
}

fun State.withOverlayAnnotations(objectNumbers: List<Int>): State {
    // Object numbers equal to Int.MIN_VALUE are dropped.
    val settledObjectNumbers =
        objectNumbers.filter { it != Int.MIN_VALUE }.distinct().sorted()
    if (overlayAnnotations == settledObjectNumbers) return this
    return copy(overlayAnnotations = settledObjectNumbers)
}

fun State.withOverlayRoutingSettled(isOverlayRoutingSettled: Boolean): State {
    if (this.isOverlayRoutingSettled == isOverlayRoutingSettled) return this
    return copy(isOverlayRoutingSettled = isOverlayRoutingSettled)
}

fun State.withPageRenderedAnnotations(objectNumbers: List<Int>): State {
    val settledObjectNumbers =
        objectNumbers.filter { it != Int.MIN_VALUE }.distinct().sorted()
    if (pageRenderedAnnotations == settledObjectNumbers) return this
    return copy(pageRenderedAnnotations = settledObjectNumbers)
}

fun State.withRedactionPreviewEnabled(enabled: Boolean): State {
    if (isRedactionPreviewEnabled == enabled) return this
    return copy(isRedactionPreviewEnabled = enabled)
}

/**
 * Unlike the object-number setters, this list is compared as given, so a reordered list counts as
 * a change.
 */
fun State.withRendererExcludedTypes(sanitizedTypes: List<AnnotationType>): State {
    if (rendererExcludedTypes == sanitizedTypes) return this
    return copy(rendererExcludedTypes = sanitizedTypes)
}

/**
 * Only the object numbers are normalized; the annotations list is stored as passed, and the state
 * is kept only if both match.
 */
fun State.withTempExcludedAnnotations(
    projection: TempExclusionProjection,
): State {
    val settledObjectNumbers =
        projection.objectNumbersForCore.filter { it != Int.MIN_VALUE }.distinct().sorted()

    if (
        tempExcludedAnnotations == projection.annotations &&
        tempExcludedAnnotationObjectNumbers == settledObjectNumbers
    ) {
        return this
    }

    return copy(
        tempExcludedAnnotations = projection.annotations,
        tempExcludedAnnotationObjectNumbers = settledObjectNumbers,
    )
}

fun State.withTempExcludedAnnotations(
    annotations: List<Annotation>,
    objectNumbers: List<Int>,
): State {
    return withTempExcludedAnnotations(
        TempExclusionProjection(
            annotations = annotations,
            objectNumbersForCore = objectNumbers,
        ),
    )
}

fun State.withoutOverlayAnnotation(annotation: Annotation): State {
    if (annotation.objectNumber !in overlayAnnotations) return this
    // Removal also goes through withOverlayAnnotations, so the result is re-normalized.
    return withOverlayAnnotations(overlayAnnotations - annotation.objectNumber)
}
